/*
 * Models a floor of a building, optionally tied to a school, with its map as SVG text under the
 * key svg, plus filters by building or school.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter

data class Floor(override var id: Long = NO_ID,
                 val building: Long,
                 val school: Long? = null,
                 @param:JsonProperty("svg") val svgMap: String? = null,
                 val name: String,
                 val ordering: Int = 0) : Codable, HasId {

    companion object {
        fun forBuilding(building: Long) = ApiFilter<Floor>("building=$building") {it.building == building}
        /**
         * Floors whose school is null never match.
         */
        fun forSchool(school: Long) = ApiFilter<Floor>("school=$school") {it.school == school}
    }
}
