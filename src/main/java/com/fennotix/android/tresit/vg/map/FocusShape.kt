/*
 * Moves the map focus to the full calculated bounds of the given shape.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.layouts.GoogleMapXml
import com.fennotix.android.tresit.map.GeoShape

internal class FocusShape(
        private val xml: GoogleMapXml
) : (GeoShape) -> Unit {
    override fun invoke(it: GeoShape) {
        xml.insertMapHere.focus(it.calculatedBounds)
    }
}
