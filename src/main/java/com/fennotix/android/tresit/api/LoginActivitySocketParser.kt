/*
 * Maps a socket message typed "LoginActivity" to a typed message holding the decoded
 * LoginActivity, with type, timestamp and id copied across and null for any other type.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.LoginActivity
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object LoginActivitySocketParser : (SocketMessage) -> TypedSocketMessage<LoginActivity>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<LoginActivity>? {
        if ("LoginActivity" != it.type) return null
        return TypedSocketMessage<LoginActivity>(
            type = it.type,
            data = it.data?.let { data ->
                try {
                    // The anonymous TypeReference subclass keeps LoginActivity as its generic
                    // argument for Jackson, as the named reference classes do, and a new one is
                    // made on each parse.
                    HttpClient.mapper.readValue(data, object : TypeReference<LoginActivity>() {})
                } catch (e: Exception) {
                    // Parse errors are printed rather than rethrown, leaving data null.
                    e.printStackTrace()
                    null
                }
            },
            timestamp = it.timestamp,
            id = it.id
        )
    }
}
