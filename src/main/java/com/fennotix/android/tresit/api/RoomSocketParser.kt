/*
 * Produces a typed Room message from a socket message typed "Room" by decoding its JSON data, and
 * keeps type, timestamp and id as they were; other types give null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object RoomSocketParser : (SocketMessage) -> TypedSocketMessage<Room>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<Room>? {
        if ("Room" != it.type) return null
        return TypedSocketMessage<Room>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // Any exception here is printed and turned into null data, so the caller still
                    // receives the message.
                    HttpClient.mapper.readValue(data, RoomTypeReference())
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
