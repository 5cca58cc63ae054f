/*
 * Describes one building as a map shape, with an outline string and floors of rooms. The parsed
 * outline, bounds and label point are computed on first read and stored in mutable fields. Bounds
 * come from the parsed outline, and the label point comes from the bounds. Floors are addressed by
 * their offset from the ground floor, so 0 is ground and negative values are below it.
 */
package com.fennotix.android.tresit.map

import com.fasterxml.jackson.annotation.JsonIgnore
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.location.GeoCoordinate

@Suppress("UNCHECKED_CAST")
data class BuildingGeoShape(
    val id: Long,
    override val name: String,
    val geometry: String,
    val floors: List<BuildingGeoShapeFloor>,
    override val labelLocation: GeoCoordinate? = null
) : GeoShape, Codable {
    // Index of the ground floor: the first floor named with a "1", "Lobby" or "Main", otherwise the first floor.
    @JsonIgnore
    val zeroFloorIndex: Int =
        floors.indexOfFirst { it.name.contains("1") || it.name == "Lobby" || it.name == "Main" }.coerceAtLeast(0)

    @JsonIgnore
    fun isStub(): Boolean = floors.size == 1 && floors[0].rooms.size == 1

    /**
     * These caches are not constructor properties, so a copy() starts with them empty and
     * recomputes them from its own geometry.
     */
    @JsonIgnore
    var parsedGeometryField: List<GeoCoordinate>? = null
    @get:JsonIgnore override val parsedGeometry: List<GeoCoordinate>
        get() = parsedGeometryField ?: parseGeometry(geometry).also { parsedGeometryField = it }

    @JsonIgnore
    var calculatedLabelLocationField: GeoCoordinate? = null
    @get:JsonIgnore override val calculatedLabelLocation: GeoCoordinate
        get() = labelLocation ?: calculatedLabelLocationField ?: calculatedBounds.center.also { calculatedLabelLocationField = it }

    @JsonIgnore
    var calculatedBoundsField: GeoCoordinateBounds? = null
    @get:JsonIgnore override val calculatedBounds: GeoCoordinateBounds
        get() = calculatedBoundsField ?: parsedGeometry.bounds().also { calculatedBoundsField = it }

    fun clean(): BuildingGeoShape = copy(
        geometry = if (geometry == "") {
            // An empty outline is replaced by the corners of the box around every room's outline.
            emitGeometry(floors.flatMap { it.rooms }.flatMap { it.parsedGeometry }.bounds().points())
        } else geometry
    )

    fun floorByIndex(value: Int): BuildingGeoShapeFloor? {
        // Past the top floor this falls back to ground. With zeroFloorIndex 1 and three floors,
        // value 2 gives floors[1], while value -2 gives null.
        return if (floors.size > zeroFloorIndex + value) {
            floors.getOrNull(zeroFloorIndex + value)
        } else {
            floors.getOrNull(zeroFloorIndex)
        }
    }
    fun closestFloorByIndex(value: Int): BuildingGeoShapeFloor {
        // Clamps to the nearest existing floor, so floors must not be empty.
        return floors[(zeroFloorIndex + value).coerceIn(0, floors.lastIndex)]
    }
    fun floorsByIndex(): List<Pair<Int, BuildingGeoShapeFloor>> = floors.mapIndexed { index, floor -> (index - zeroFloorIndex) to floor }
}
