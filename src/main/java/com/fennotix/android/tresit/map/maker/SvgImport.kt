/*
 * Builds a CampusGeoShape tree from a parsed SVG. It reads a MercatorProjection from JSON text in
 * the drawing, takes the first node with a strict Identifier id as the campus, and walks that
 * node's children as buildings, floors and rooms. Every point goes through the projection's
 * unproject before it becomes geometry via emitGeometry or a label location. Bounds and labels are
 * looked up among a node's children by Bounds or Label identifiers matched on trimmed name, with
 * backups that use unnamed children. The projection must be found first, since every helper needs
 * it.
 */
package com.fennotix.android.tresit.map.maker

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.map.BuildingGeoShape
import com.fennotix.android.tresit.map.BuildingGeoShapeFloor
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.map.RoomGeoShape
import com.fennotix.android.tresit.map.emitGeometry
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.svg.SvgNode

/**
 * Throws IllegalStateException when no parsable projection or no campus node exists; every shape
 * produced carries NO_ID.
 */
fun generateCampus(root: SvgNode): CampusGeoShape {
    val projection = root.findValue {
        it.text?.let {
            try {
                // Each node with text is tried as JSON for a MercatorProjection; the anonymous
                // TypeReference subclass gives Jackson the target type.
                HttpClient.mapper.readValue(it, object : TypeReference<MercatorProjection>() {})
            } catch (e: Exception) {
                // Text that is not valid projection JSON is logged and yields null, so that node
                // does not count as the projection.
                e.printStackTrace()
                null
            }
        }
    } ?: throw IllegalStateException("No projection information found!")
    val campusStruct: SvgNode = root.find {
        it.id?.toStrictIdentifier()?.type == FullIdentifierType.Identifier
    } ?: throw IllegalStateException("No campus found!")
    // The non-null assertions hold because the find predicate above only accepts nodes whose id
    // parses as a strict Identifier.
    val campusName = campusStruct.id!!.toStrictIdentifier()!!.name
    // Debug output to standard out of the parsed campus identifier.
    println("Campus ID: ${campusStruct.id?.toStrictIdentifier()}")
    // Bounds fall back from a matching Bounds child to the first child without a parsable
    // identifier, and finally to an empty geometry string.
    val campusBounds = campusStruct.findClearBoundaries(projection, campusName)
            ?: campusStruct.findBackupBoundaries(projection)
            ?: ""
    return CampusGeoShape(
            id = NO_ID,
            name = campusName,
            geometry = campusBounds,
            buildings = campusStruct.children.mapNotNull { building ->
                val buildingIdentifier = building.id?.toFullIdentifier()
                if (buildingIdentifier != null) println("Building id: $buildingIdentifier")
                // Children whose id is missing or not of Identifier type, such as label and bounds
                // nodes, map to null and are dropped by mapNotNull.
                if(buildingIdentifier?.type == FullIdentifierType.Identifier)
                    // A building with no points of its own is a group whose children describe
                    // floors or rooms; a building with points is treated as a plain outline.
                    if(building.points.isEmpty()) {
                        // Buildings containing non-empty identified children are split into floors
                        if(building.children.any {
                                    // Example: if a building group holds an Identifier-typed child
                                    // that itself has children, every Identifier-typed child
                                    // becomes a floor; if all identified children are empty, they
                                    // are treated as rooms of a single floor named Default.
                                    it.id?.toFullIdentifier()?.type == FullIdentifierType.Identifier &&
                                            it.children.isNotEmpty()
                                })
                            BuildingGeoShape(
                                    id = NO_ID,
                                    name = buildingIdentifier.name,
                                    geometry = building.findClearBoundaries(projection, buildingIdentifier.name) ?:
                                    building.findBackupBoundaries(projection) ?: "",
                                    floors = building.children.mapNotNull {
                                        val floor = it.id?.toFullIdentifier()
                                        // Only Identifier-typed children become floors, so the
                                        // building's label and bounds nodes are skipped here.
                                        if(floor == null || floor.type != FullIdentifierType.Identifier) return@mapNotNull null
                                        BuildingGeoShapeFloor(
                                                id = NO_ID,
                                                name = floor.name,
                                                rooms = it.children.mapNotNull {
                                                    // Room labels are searched among the building's
                                                    // children, not the floor's; the label is null when
                                                    // no matching Label node is found there.
                                                    val room = it.id?.toFullIdentifier()
                                                    if(room == null || room.type != FullIdentifierType.Identifier) return@mapNotNull null
                                                    RoomGeoShape(
                                                            id = NO_ID,
                                                            name = room.name,
                                                            geometry = it.useDirectBoundaries(projection),
                                                            labelLocation = building.findClearLabel(projection, room.name)
                                                    )
                                                }
                                        )
                                    },
                                    labelLocation = building.findClearLabel(projection, buildingIdentifier.name) ?:
                                    building.findBackupLabel(projection)
                            )
                        else
                            BuildingGeoShape(
                                    id = NO_ID,
                                    name = buildingIdentifier.name,
                                    geometry = building.findClearBoundaries(projection, buildingIdentifier.name) ?:
                                    building.findBackupBoundaries(projection) ?: "",
                                    floors = listOf(
                                            BuildingGeoShapeFloor(
                                                    id = NO_ID,
                                                    name = "Default",
                                                    rooms = building.children.mapNotNull {
                                                        val room = it.id?.toFullIdentifier()
                                                        // Same room rule as in the floor branch, applied
                                                        // directly to the building's children.
                                                        if(room == null || room.type != FullIdentifierType.Identifier) return@mapNotNull null
                                                        RoomGeoShape(
                                                                id = NO_ID,
                                                                name = room.name,
                                                                geometry = it.useDirectBoundaries(projection),
                                                                labelLocation = building.findClearLabel(projection, room.name)
                                                        )
                                                    }
                                            )
                                    ),
                                    labelLocation = building.findClearLabel(projection, buildingIdentifier.name) ?:
                                    building.findBackupLabel(projection)
                            )
                    } else {
                        // A building drawn as a single shape becomes one default floor with one default room
                        val bounds = building.useDirectBoundaries(projection)
                        // The label for a single-shape building is looked up among the campus
                        // node's children by the building's name, then falls back to the
                        // building's own backup label.
                        val label = campusStruct.findClearLabel(projection, buildingIdentifier.name)
                                ?: building.findBackupLabel(projection)
                        // The building, its one floor and its one room share the same bounds and
                        // label, so the room covers the whole building.
                        BuildingGeoShape(
                                id = NO_ID,
                                name = buildingIdentifier.name,
                                geometry = bounds,
                                floors = listOf(BuildingGeoShapeFloor(
                                        id = NO_ID,
                                        name = "Default",
                                        rooms = listOf(RoomGeoShape(
                                                id = NO_ID,
                                                name = "Default",
                                                geometry = bounds,
                                                labelLocation = label
                                        ))
                                )),
                                labelLocation = label
                        )
                    } else null
            },
            labelLocation = campusStruct.findClearLabel(projection, campusName)
                    ?: campusStruct.findBackupLabel(projection)
    )
}
/**
 * Returns the unprojected first point of the first child whose Label identifier matches after
 * trimming (e.g. ' Hall ' matches 'Hall'); null when nothing matches or that child has no points.
 */
private fun SvgNode.findClearLabel(projection: MercatorProjection, withIdentifier: String) = children.find { verify ->
    val id = verify.id?.toFullIdentifier(); id != null && id.type == FullIdentifierType.Label && id.name.trim() == withIdentifier.trim() }?.absolutePoints?.firstOrNull()?.let { projection.unproject(it) }
// Fallback label: first unnamed child consisting of a single point
private fun SvgNode.findBackupLabel(projection: MercatorProjection) = children.find { verify -> verify.id == null && verify.points.size == 1 }?.absolutePoints?.firstOrNull()?.let { projection.unproject(it) }
/**
 * Unlike labels, all of the matching Bounds child's absolute points are unprojected in order and
 * passed together to emitGeometry as one outline; null when no child matches.
 */
private fun SvgNode.findClearBoundaries(projection: MercatorProjection, withIdentifier: String) = children.find { verify ->
    val id = verify.id?.toFullIdentifier(); id != null && id.type == FullIdentifierType.Bounds && id.name.trim() == withIdentifier.trim() }?.absolutePoints?.map { projection.unproject(it) }?.let { emitGeometry(it) }
// Fallback bounds: first child without a recognizable identifier
private fun SvgNode.findBackupBoundaries(projection: MercatorProjection) = children.find { verify -> verify.id?.toFullIdentifier() == null }?.absolutePoints?.map { projection.unproject(it) }?.let { emitGeometry(it) }

/**
 * Uses the node's own absolute points rather than a child's; a node with no points passes an empty
 * list to emitGeometry.
 */
private fun SvgNode.useDirectBoundaries(projection: MercatorProjection) = emitGeometry(absolutePoints.map { projection.unproject(it) })
