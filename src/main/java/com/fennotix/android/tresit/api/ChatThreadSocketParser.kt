/*
 * Converts a socket message typed "Thread" into a typed message with a ChatThread payload decoded
 * from its JSON data, passing timestamp and id through; other types yield null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object ChatThreadSocketParser : (SocketMessage) -> TypedSocketMessage<ChatThread>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<ChatThread>? {
        if ("Thread" != it.type) return null
        return TypedSocketMessage<ChatThread>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // Bad JSON does not fail the call: the exception is printed and the result
                    // carries null data beside the original metadata.
                    HttpClient.mapper.readValue(data, ChatThreadTypeReference())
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
