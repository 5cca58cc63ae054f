/*
 * Models a building that belongs to one school by id, with a helper that builds a filter for one
 * school's buildings.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter

data class Building(
    override var id: Long = NO_ID,
    val school: Long,
    val name: String
): Codable, HasId {
    companion object {
        /**
         * Pairs the server query "school=5" with a matching local check, so both keep only
         * buildings whose school is 5.
         */
        fun belongingToSchool(school: Long) = ApiFilter<Building>(
            params = "school=$school",
            filter = {it.school == school}
        )
    }
}
