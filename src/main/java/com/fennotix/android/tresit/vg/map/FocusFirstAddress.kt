/*
 * Moves the map focus to the first geocoded address, using zero-size bounds around its coordinate;
 * an empty list or a null coordinate leaves the map unchanged.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.location.GeoAddress
import com.fennotix.android.tresit.layouts.GoogleMapXml
import com.fennotix.android.tresit.map.GeoCoordinateBounds

internal class FocusFirstAddress(
        private val xml: GoogleMapXml
) : (List<GeoAddress>) -> Unit {
    override fun invoke(it: List<GeoAddress>) {
        it.firstOrNull()?.coordinate.let { coord ->
            if (coord != null) {
                xml.insertMapHere.focus(GeoCoordinateBounds(coord, coord))
            }
        }
    }
}
