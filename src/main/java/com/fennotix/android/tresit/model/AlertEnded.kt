/*
 * Carries a school ID and the IDs of cleared users, read from snake_case JSON keys.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable

data class AlertEnded(
        @JsonProperty("school_id") val schoolId: Long,
        @JsonProperty("users_cleared") val usersCleared: List<Long>
) : Codable
