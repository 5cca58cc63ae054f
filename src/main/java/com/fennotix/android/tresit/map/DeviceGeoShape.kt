/*
 * Places a single device on the map as a point shape whose outline, bounds and label all sit at
 * its location.
 */
package com.fennotix.android.tresit.map

import com.lightningkite.butterfly.location.GeoCoordinate
import com.fennotix.android.tresit.model.Device

class DeviceGeoShape(val device: Device, val location: GeoCoordinate, override val name: String = "") : GeoShape {
    /**
     * A zero-size box, built once when the shape is created.
     */
    val bounds = GeoCoordinateBounds(location, location)
    override val labelLocation: GeoCoordinate get() = location
    override val parsedGeometry: List<GeoCoordinate> get() = listOf(location)
    override val calculatedBounds: GeoCoordinateBounds get() = bounds
    override val calculatedLabelLocation: GeoCoordinate get() = location
}
