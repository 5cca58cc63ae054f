/*
 * Builds a typed UserSchoolMembership message from a socket message whose type equals
 * "UserSchoolMembership", decoding its JSON data and copying the type, timestamp and id; null
 * comes back for any other type.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage
import com.fennotix.android.tresit.model.UserSchoolMembership

internal object UserSchoolMembershipSocketParser : (SocketMessage) -> TypedSocketMessage<UserSchoolMembership>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<UserSchoolMembership>? {
        // The type string must match exactly, including case, or the method returns null without
        // reading data.
        if ("UserSchoolMembership" != it.type) return null
        return TypedSocketMessage<UserSchoolMembership>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // A null payload or a parse exception both leave data null, and the exception
                    // is only printed.
                    HttpClient.mapper.readValue(data, UserSchoolMembershipTypeReference())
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
