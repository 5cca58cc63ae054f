/*
 * Holds the auth token and user id, stored under the key "session".
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

class Session(
        val token: String,
        val userId: Long
) : Codable {
    companion object {
        const val key = "session"
    }
}
