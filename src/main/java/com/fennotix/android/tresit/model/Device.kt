/*
 * Models a device record mapped by Jackson, with snake_case JSON names for the type, owner and
 * alert fields. It also builds an API filter that selects devices by school.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter

data class Device(
    override var id: Long = NO_ID,
    var key: String = "",
    @JsonProperty("device_type") val deviceType: String,
    @JsonProperty("owner_type") val ownerType: String = "",
    @JsonProperty("owner_id") val ownerId: Long = NO_ID,
    @JsonProperty("alert_type") val alertType: Long? = null,
    val school: Long? = null,
    val building: Long? = null,
    val floor: Long? = null,
    val room: Long? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
    val image: String? = null
) : Codable, HasId {
    companion object {
        /**
         * School is sent as a query parameter and also checked locally, so devices with a null
         * school never match.
         */
        fun belongingToSchool(school: Long) = ApiFilter<Device>(
                params = "school=$school",
                filter = { it.school == school }
        )
    }
}
