/*
 * Records a user's login as a serializable record with device label, IP and creation and update
 * times. Its companion pairs each query string with a matching in-memory check.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.util.Time
import java.util.Date

data class LoginActivity(
        override var id: Long = NO_ID,
        val device: String = "Android",
        @JsonProperty("created_at") val createdAt: Date = Time.date(),
        @JsonProperty("updated_at") val updatedAt: Date = Time.date(),
        val user: Long,
        val ip: String = ""
): Codable, HasId {
    companion object {
        /**
         * The comparator is negated so local sorting puts the newest update first, matching the
         * descending "-updated_at" ordering.
         */
        val mostRecent: ApiSort<LoginActivity> = ApiSort("ordering=-updated_at", { a, b -> -a.updatedAt.compareTo(b.updatedAt) })
        fun forUser(userId: Long) = ApiFilter<LoginActivity>("user=$userId") { it.user == userId }
    }
}
