/*
 * Turns a socket message typed "UnreadThread" into a typed message carrying a decoded
 * UnreadThread, copying the type, timestamp and id, and returns null whenever the type is anything
 * else.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage
import com.fennotix.android.tresit.model.UnreadThread

internal object UnreadThreadSocketParser : (SocketMessage) -> TypedSocketMessage<UnreadThread>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<UnreadThread>? {
        if ("UnreadThread" != it.type) return null
        return TypedSocketMessage<UnreadThread>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // On a Jackson failure the trace is printed and the message is still built,
                    // only with null data.
                    HttpClient.mapper.readValue(data, UnreadThreadTypeReference())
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
