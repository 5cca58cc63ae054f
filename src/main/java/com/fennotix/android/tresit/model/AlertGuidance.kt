/*
 * Guidance entry with a title and optional plan, tied to one alert type, plus filters selecting it
 * by type.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter

data class AlertGuidance(
        override var id: Id = NO_ID,
        @JsonProperty("alert_type") val alertType: Id,
        val title: String,
        val plan: String? = null
) : Codable, HasId {
    companion object {
        fun forAlertType(alertTypeId: Id) = ApiFilter<AlertGuidance>("alert_type=${alertTypeId}") { it.alertType == alertTypeId }
        /**
         * Default joinToString uses a comma and a space, so IDs 3 and 7 give alert_types=3, 7;
         * locally, membership in the list decides.
         */
        fun forAlertTypes(alertTypes: List<Id>) = ApiFilter<AlertGuidance>("alert_types=${alertTypes.joinToString { it.toString() }}") { it.alertType in alertTypes }
    }
}
