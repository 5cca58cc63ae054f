/*
 * Describes a push-messaging token record for an optional user, read from JSON under snake_case
 * keys, and offers a filter that selects tokens by user.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import java.util.Date

data class FirebaseMessagingToken(override var id: Long = NO_ID,
                             @param:JsonProperty("token") val token: String = "",
                             @param:JsonProperty("platform") val platform: String = "",
                             @param:JsonProperty("app_version") val appVersion: String = "",
                             @param:JsonProperty("user") val user: Long? = null,
                             @param:JsonProperty("active") val active: Boolean = true,
                             @param:JsonProperty("created_at") val created_at: Date = Date(),
                             @param:JsonProperty("updated_at") val updated_at: Date = Date(),
                             @param:JsonProperty("user_agent") val user_agent: String = ""
) : Codable, HasId {
    companion object {
        /**
         * Builds the filter text user=<id> with a matching predicate, so for id 5 the text is
         * user=5; a token whose user is null never matches.
         */
        fun forUser(userId: Long) = ApiFilter<FirebaseMessagingToken>("user=$userId") {it.user == userId}
    }
}
