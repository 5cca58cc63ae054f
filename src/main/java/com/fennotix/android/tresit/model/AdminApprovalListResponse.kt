/*
 * Holds one entry from an admin approval list, read from JSON through the Codable and HasId
 * interfaces.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable

/**
 * Each JsonProperty maps a snake_case JSON key, and every field has a default, with the numeric
 * ones set to 0.
 */
data class AdminApprovalListResponse(
    override var id: Long = NO_ID,
    @JsonProperty("school")
    val schoolId : Int ?= 0,
    @JsonProperty("alert_type")
    val alertType : String?= null,
    @JsonProperty("school_name")
    val schoolName : String?= null,
    @JsonProperty("initiator_name")
    val initiatorName : String?= null,
    @JsonProperty("description")
    val description : String?= null,
    @JsonProperty("initiator")
    val initiator : Int?  = 0,
    @JsonProperty("initiator_cell_number")
    val cellNumber : String?  = null

) : Codable, HasId
{

}
