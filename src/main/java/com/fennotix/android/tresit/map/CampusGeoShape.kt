/*
 * Describes a whole campus as a map shape that holds its buildings, with the same cached outline,
 * bounds and label point as a building. clean() returns a copy without off-site buildings and with
 * missing outlines filled in.
 */
package com.fennotix.android.tresit.map

import com.fasterxml.jackson.annotation.JsonIgnore
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.location.GeoCoordinate

@Suppress("UNCHECKED_CAST")
data class CampusGeoShape(
    val id: Long = 0L,
    override val name: String = "Campus",
    val geometry: String,
    val buildings: List<BuildingGeoShape>,
    override val labelLocation: GeoCoordinate? = null
) : GeoShape, Codable {
    @JsonIgnore
    var parsedGeometryField: List<GeoCoordinate>? = null

    @get:JsonIgnore
    override val parsedGeometry: List<GeoCoordinate>
        get() = parsedGeometryField ?: parseGeometry(geometry).also { parsedGeometryField = it }

    @JsonIgnore
    var calculatedLabelLocationField: GeoCoordinate? = null

    @get:JsonIgnore
    override val calculatedLabelLocation: GeoCoordinate
        get() = labelLocation ?: calculatedLabelLocationField ?: calculatedBounds.center.also { calculatedLabelLocationField = it }

    @JsonIgnore
    var calculatedBoundsField: GeoCoordinateBounds? = null

    @get:JsonIgnore
    override val calculatedBounds: GeoCoordinateBounds
        get() = calculatedBoundsField ?: parsedGeometry.bounds().also { calculatedBoundsField = it }

    fun clean(): CampusGeoShape {
        // Off-site buildings are matched case-insensitively in three spellings. Each kept building
        // is cleaned first, so its outline is filled in before it is used below.
        val cleanBuildings = buildings.filter {
            val name = it.name.lowercase()
            name != "offsite" && name != "off-site" && name != "off site"
        }.map { it.clean() }
        return copy(
            geometry = if(geometry == "") {
                // An empty campus outline becomes the corners of the box around all kept
                // buildings' outlines.
                emitGeometry(cleanBuildings.flatMap { it.parsedGeometry }.bounds().points())
            } else geometry,
            buildings = cleanBuildings
        )
    }
}
