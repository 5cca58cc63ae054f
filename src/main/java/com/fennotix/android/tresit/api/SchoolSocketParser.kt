/*
 * Reads a socket message typed "School" into a typed message whose data is the decoded School,
 * carrying the type, timestamp and id over unchanged, and returns null otherwise.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object SchoolSocketParser : (SocketMessage) -> TypedSocketMessage<School>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<School>? {
        if ("School" != it.type) return null
        return TypedSocketMessage<School>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // Absent data is never parsed, and unparsable data is logged and replaced by
                    // null instead of failing.
                    HttpClient.mapper.readValue(data, SchoolTypeReference())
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
