/*
 * Models a school's alert type as decoded from JSON, with @JsonProperty mapping snake_case keys
 * onto the properties. The companion builds ApiFilter values, each pairing a server query string
 * with a local predicate over AlertType, so one filter describes both the request and an in-memory
 * check.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Date

data class AlertType(
        override var id: Long = NO_ID,
        override var deleted: Date? = null,
        val school: Long,
        val name: String,
        val icon: String? = null,
        val notifyOnlyThisGroup: Long? = null,
        @JsonProperty("requires_admin_approval") val requiresAdminApproval: Boolean = false,
        @JsonProperty("can_start_others_group_alert") val canStartOthersGroupAlert: Boolean = false,
        @JsonProperty("mp3_file") val mp3File: String? = null,
        @JsonProperty("ogg_file") val oggFile: String? = null,
        @JsonProperty("alert_to_specific_groups_only") var groups: List<Long>? = null,
        @JsonProperty("sort_order") val sortOrder: Int = 1,
        @JsonProperty("urgency") var urgency: String = "",
        var subscribed: Boolean = true
) : Codable, HasId, SoftDeletable {

    companion object {
        /**
         * The query is percent-encoded only for the URL, while the local check matches
         * case-insensitively against the whole data-class toString, so text in any field matches.
         */
        fun textSearch(query: String): ApiFilter<AlertType> = ApiFilter(
            params = "query=${query.percentEncoded()}",
            filter = { it.toString().contains(query, true) }
        )

        /**
         * An empty list matches every alert type locally; schools [3, 7] gives "schools=3,7" and
         * keeps only alert types whose school is 3 or 7.
         */
        fun schoolIn(schools:List<Long>): ApiFilter<AlertType> = ApiFilter(
            params = "schools=${schools.joinToString(",")}" ,
            filter = { schools.isEmpty() || schools.contains(it.school) }
        )

        fun forSchool(school:Long): ApiFilter<AlertType> = ApiFilter(
            params = "school=${school}",
            filter = { it.school == school}
        )

        fun forAlert(): ApiFilter<AlertType> = ApiFilter("from=alert")
    }
}
