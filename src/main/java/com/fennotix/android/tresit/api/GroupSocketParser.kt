/*
 * Decodes the JSON data of a socket message typed "Group" into a Group inside a typed message with
 * the same type, timestamp and id, returning null for any other type.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.Group
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object GroupSocketParser : (SocketMessage) -> TypedSocketMessage<Group>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<Group>? {
        if ("Group" != it.type) return null
        return TypedSocketMessage<Group>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // A null payload skips parsing, and a failed parse is logged by
                    // printStackTrace, so data ends up null in both cases.
                    HttpClient.mapper.readValue(data, GroupTypeReference())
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
