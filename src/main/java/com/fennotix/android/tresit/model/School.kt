/*
 * School records hold a school's display data, map payloads and feature flags. The companion
 * builds ApiFilter values that pair a server query parameter with a predicate for rows already
 * held locally.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.util.percentEncoded

data class School(
        override var id: Long = NO_ID,
        val name: String,
        val drill_enabled: Boolean = true,
        var show_safe_unsafe: Boolean = true,
        val status: AlertStatusEnum = AlertStatusEnum.Inactive,
        @param:JsonProperty("svg") val svgMap: String? = null,
        @param:JsonProperty("json_map") val jsonMap: String? = null,
        val district: Long? = null,
        val icon: String? = null,
        val address: String? = null,
        @param:JsonProperty("alerts_enabled") val alertsEnabled: Boolean = true,
        @param:JsonProperty("boards_enabled") val boardsEnabled: Boolean = true,
        @param:JsonProperty("chat_enabled") val chatEnabled: Boolean = true,
        @param:JsonProperty("maps_enabled") val mapsEnabled: Boolean = true

) : Codable, HasId {
    companion object {
        /**
         * The query is percent-encoded for the server, but the local check runs on the raw query
         * against the data-class toString. That string includes property names, so a query like
         * "name" matches every school.
         */
        fun textSearch(query: String): ApiFilter<School> =
                ApiFilter("query=${query.percentEncoded()}",
                filter = { row -> row.toString().contains(query, ignoreCase = true) })

        /**
         * The local predicate accepts every row, so only the server-side "users" parameter narrows
         * the result.
         */
        fun userBelongsTo(userId: Long): ApiFilter<School> =
                ApiFilter("users=$userId", { _, _ -> true })

        fun myUserBelongsTo(): ApiFilter<School> =
                ApiFilter("", filter = { row -> true })

        /**
         * Schools with a null district never match locally.
         */
        fun byDistrict(districtId: Long) = ApiFilter<School>(
                params = "district=$districtId",
                filter = { row -> row.district == districtId }
        )
    }

}
