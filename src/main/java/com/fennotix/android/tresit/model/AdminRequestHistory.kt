/*
 * Holds one record of an admin request history, read from JSON.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import java.util.Date

/**
 * Only id has a default, so text, created, action_performer and school must be supplied.
 */
data class AdminRequestHistory (
        override var id: Long = NO_ID,
        @JsonProperty("text") val  text :String,
        @JsonProperty("created") val created: Date,
        @JsonProperty("alert") val alert: String?= null,
        @JsonProperty("action_performer") val action_performer: Int,
        @JsonProperty("school") val school: Int
):Codable, HasId
{

}
