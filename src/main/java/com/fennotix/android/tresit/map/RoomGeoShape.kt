/*
 * A serializable room outline whose geometry string is parsed, bounded and centered on first
 * access. Each result is cached in a JsonIgnore field, so it is computed once per instance and
 * kept out of JSON. Body properties are excluded from data class equals and copy, so a copy starts
 * with empty caches.
 */
package com.fennotix.android.tresit.map

import com.fasterxml.jackson.annotation.JsonIgnore
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.location.GeoCoordinate

data class RoomGeoShape(
    val id: Long,
    override val name: String,
    val geometry: String,
    override val labelLocation: GeoCoordinate? = null
) : Codable, GeoShape {

    @field:JsonIgnore
    var parsedGeometryField: List<GeoCoordinate>? = null
    @get:JsonIgnore
    override val parsedGeometry: List<GeoCoordinate>
        get() = parsedGeometryField
            ?: parseGeometry(geometry).also { parsedGeometryField = it }

    @field:JsonIgnore
    var calculatedLabelLocationField: GeoCoordinate? = null
    @get:JsonIgnore
    override val calculatedLabelLocation: GeoCoordinate
        get() = this.labelLocation ?: calculatedLabelLocationField
        ?: calculatedBounds.center.also { calculatedLabelLocationField = it }

    @field:JsonIgnore
    var calculatedBoundsField: GeoCoordinateBounds? = null
    @get:JsonIgnore
    override val calculatedBounds: GeoCoordinateBounds
        get() = calculatedBoundsField ?: parsedGeometry.bounds().also { calculatedBoundsField = it }

}
