/*
 * Publishes a Set copy of the detailed buildings as vg.visibleBuildings, replacing any previous
 * value.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.map.BuildingGeoShape

internal class SetVisibleBuildings(
        private val vg: GoogleMapVG,
        private val detailedBuildings: ArrayList<BuildingGeoShape>
) : () -> Unit {
    override fun invoke() {
        vg.visibleBuildings.value = detailedBuildings.toSet()
    }
}
