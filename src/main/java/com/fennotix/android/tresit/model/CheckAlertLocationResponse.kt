/*
 * Holds the server's yes-or-no answer on whether an alert location exists, with false as the
 * constructor default.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable

data class CheckAlertLocationResponse (
        override var id: Long = NO_ID,
        @JsonProperty("has_alertlocation") val hasAlertLocation: Boolean = false
):  HasId, Codable
