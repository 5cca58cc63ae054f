package com.fennotix.android.tresit.map

import com.lightningkite.butterfly.location.GeoCoordinate

/**
 * A named shape: its outline points, an optional label spot, and its computed bounds and label
 * location.
 */
interface GeoShape {
    val name: String
    val parsedGeometry: List<GeoCoordinate>
    val labelLocation: GeoCoordinate?
    val calculatedBounds: GeoCoordinateBounds
    val calculatedLabelLocation: GeoCoordinate
}
