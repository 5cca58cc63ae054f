/*
 * Turns a raw socket message whose type is exactly "Post" into a typed message carrying a
 * BoardPost, keeping the original type, timestamp and id, and returns null for any other type.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object BoardPostSocketParser : (SocketMessage) -> TypedSocketMessage<BoardPost>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<BoardPost>? {
        if ("Post" != it.type) return null
        return TypedSocketMessage<BoardPost>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // A missing or unreadable payload still produces a message, only with null
                    // data, since any parse exception is printed and swallowed.
                    HttpClient.mapper.readValue(data, BoardPostTypeReference())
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
