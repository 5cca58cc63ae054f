/*
 * Models an alert record exchanged as JSON through Jackson, with snake_case keys mapped by
 * JsonProperty and derived getters marked JsonIgnore so they are never serialized. The companion
 * builds sort, filter and modifier values, each pairing a query string or field name with a lambda
 * that does the same work in memory.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.util.Time
import java.util.Date

data class Alert(
        override var id: Long = NO_ID,
        val school: Long,
        val name: Long? = null,
        val created: Date = Time.date(),
        val initiator: Long? = null,
        @JsonProperty("police_status") val policeStatus: PoliceStatus = PoliceStatus.NotNotified,
        val scoped: Boolean = false,

        val silent: Boolean = false,
        val internal: Boolean = false,
        @JsonProperty("pending_approval") val pendingApproval: Boolean = false
) : Codable, HasId {

    /**
     * drill just restates the internal flag, so both color getters below switch on internal.
     */
    @get:JsonIgnore
    val drill: Boolean get() = this.internal

    @get:JsonIgnore
    val colorResource: Int
        get() = if (this.drill) R.color.drill else R.color.unsafe

    @get:JsonIgnore
    val colorResourceDark: Int
        get() = if (this.drill) R.color.drillDark else R.color.unsafeDark

    companion object {
        val createdSort: ApiSort<Alert> = ApiSort("sort=created") { a, b -> a.created.compareTo(b.created) }
        fun forSchool(school: Long) = ApiFilter<Alert>("school=${school}") { it.school == school }
        fun isNotDrill() = ApiFilter<Alert>("internal=false") { it.internal == false }
        /**
         * Each modifier carries the JSON field and new value, and its lambda applies the same
         * change to a copy, leaving the original Alert unchanged.
         */
        fun setPoliceStatus(status: PoliceStatus) = ApiModifier<Alert>("police_status", status) { it.copy(policeStatus = status) }
        fun setPendingApproval(pending: Boolean = false) = ApiModifier<Alert>("pending_approval", pending) { it.copy(pendingApproval = pending) }
    }
}
