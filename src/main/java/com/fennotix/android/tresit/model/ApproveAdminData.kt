/*
 * Holds one record of an alert awaiting admin approval, with each property bound by @JsonProperty
 * to its JSON key so it can be encoded and decoded as Codable. Some properties keep the snake_case
 * key names, while school, initiator_cell_number and the others are renamed.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable

/**
 * School_name is the only non-nullable property, so each other field may be absent or null.
 */
data class ApproveAdminData(
        @JsonProperty("id") val id: Int?,
        @JsonProperty("school") val schoolId: Int?,
        @JsonProperty("name") val name: Int?,
        @JsonProperty("created") val created: String?,
        @JsonProperty("initiator") val initiator: Int?,
        @JsonProperty("police_status") val police_status: String?,
        @JsonProperty("scoped") val scoped: Boolean?,
        @JsonProperty("internal") val internal: Boolean?,
        @JsonProperty("silent") val silent: Boolean?,
        @JsonProperty("pending_approval_status") val pending_approval_status: String?,
        @JsonProperty("alert_type") val alert_type: String?,
        @JsonProperty("school_name") val school_name: String,
        @JsonProperty("initiator_name") val initiator_name: String?,
        @JsonProperty("description") val description: String?,
        @JsonProperty("initiator_cell_number") val cellNumber: String?

) : Codable
