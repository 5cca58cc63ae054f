/*
 * Builds a typed ChatMessage message from a socket message tagged "Message", copying the type,
 * timestamp and id unchanged, and gives null when the tag differs.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object ChatMessageSocketParser : (SocketMessage) -> TypedSocketMessage<ChatMessage>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<ChatMessage>? {
        // The comparison is case-sensitive, so a type of "message" is rejected with null.
        if ("Message" != it.type) return null
        return TypedSocketMessage<ChatMessage>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // If parsing throws, the stack trace is printed and data becomes null, but the
                    // message itself is still returned.
                    HttpClient.mapper.readValue(data, ChatMessageTypeReference())
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            },
            timestamp = it.timestamp,
            id = it.id
        )
    }
}
