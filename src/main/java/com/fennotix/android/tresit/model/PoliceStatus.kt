/*
 * Lists police response stages, each serialized under its snake_case JSON name and paired with a
 * string resource for display.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.R

enum class PoliceStatus(val textResource: Int): Codable {
    @JsonProperty("not_notified") NotNotified(R.string.not_notified),
    @JsonProperty("notified") Notified(R.string.notified),
    @JsonProperty("en_route") EnRoute(R.string.en_route),
    @JsonProperty("on_site") OnSite(R.string.on_site)
}
