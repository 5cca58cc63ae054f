/*
 * Holds one alert history entry read from JSON, with Jackson annotations mapping each snake_case
 * key onto a Kotlin property.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

/**
 * Only the two approval flags and cancelReason have non-null defaults (false, false and an empty
 * string); every other field, both timestamps included, defaults to null.
 */
data class AlertHistoryChild(
    @JsonProperty("pending_approval") val pendingApproval:Boolean = false,
    @JsonProperty("requires_admin_approval") val requiresAdminApproval:Boolean = false,
    @JsonProperty("cancel_reason") val cancelReason:String = "",
    @JsonProperty("alert_type_name") val alertTypeName:String? = null,
    @JsonProperty("site_name") val siteName:String? = null,
    @JsonProperty("initiator_first_name") val initiatorFirstName:String? = null,
    @JsonProperty("canceller_first_name") val cancellerFirstName:String? = null,
    @JsonProperty("initiator_last_name") val initiatorLastName:String? = null,
    @JsonProperty("canceller_last_name") val cancellerLastName:String? = null,
    @JsonProperty("alert_type_icon") val alertTypeIcon:String? = null,
    @JsonProperty("created") val created:Date? = null,
    @JsonProperty("cancelled") val cancelled:Date? = null
)
