/*
 * Builds an SVG map document as text in a single StringBuilder, turning geographic shapes into SVG
 * coordinates through the supplied Mercator projection. Each element is written by node, which
 * emits the opening tag, then runs a lambda that writes the children, then closes the tag, so
 * nesting follows call order. Campus, building, floor and room shapes become nested groups and
 * outline paths, with optional label markers.
 */
package com.fennotix.android.tresit.map.maker

import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.map.GeoShape
import com.fennotix.android.tresit.svg.Point

/**
 * proj converts each geographic point into the x,y values written into path data and circle
 * centres.
 */
class SvgWriter(val proj: MercatorProjection){
    /**
     * Accumulates all markup, and callers read it once writing is finished.
     */
    val out = StringBuilder()
    init {
        // Appended at construction so the XML declaration comes before any element.
        out.append("""<?xml version="1.0" encoding="UTF-8" standalone="no"?> """)
        out.appendLine()
    }
    inline fun backgroundLayer(url: String, size: Point) {
        node("g", mapOf(
                "id" to "layer-background"
        )) {
            node("image", mapOf(
                    "x" to "0",
                    "y" to "0",
                    "width" to size.x.toString(),
                    "height" to size.y.toString(),
                    "style" to "opacity:0.5",
                    "preserveAspectRatio" to "none",
                    "xlink:href" to url
            )){}
        }
    }
    inline fun node(type: String, attributes: Map<String, String>, writeChildren: () -> Unit = {}) {
        out.append("<$type ")
        // Ampersands are replaced first so the entities added by the later replacements are not
        // escaped again; for example a value a"b is written as a&quot;b, and each attribute is
        // followed by a space.
        for ((k, v) in attributes) out.append("$k=\"${v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")}\" ")
        out.append(">")
        // An empty lambda still produces an explicit closing tag, such as <circle ...></circle>,
        // rather than a self-closing element.
        writeChildren()
        out.append("</$type>")
    }
    /**
     * Matches shape except that the id is built with the Bounds identifier type, so outlines can
     * be told apart from room or building shapes by id.
     */
    fun bounds(shape: GeoShape) {
        node("path", mapOf(
                "d" to "M " + shape.parsedGeometry.joinToString(separator = " L ") {
                    proj.project(it).let { "${it.x},${it.y}" }
                } + " Z",
                "style" to "stroke: black; fill: none; stroke-width: 0.5",
                "id" to FullIdentifier(
                        type = FullIdentifierType.Bounds,
                        name = shape.name
                ).toId()
        )) {}
        label(shape)
    }

    fun shape(shape: GeoShape) {
        node("path", mapOf(
                "d" to "M " + shape.parsedGeometry.joinToString(separator = " L ") {
                    proj.project(it).let { "${it.x},${it.y}" }
                } + " Z",
                "style" to "stroke: black; fill: none; stroke-width: 0.5",
                "id" to FullIdentifier(
                        type = FullIdentifierType.Identifier,
                        name = shape.name
                ).toId()
        )) {}
        label(shape)
    }

    fun label(shape: GeoShape){
        // Shapes without a label location get no marker; otherwise a green circle of radius 2 is
        // placed at the projected point.
        shape.labelLocation?.let { proj.project(it) }?.let {
            node("circle", mapOf(
                    "cx" to it.x.toString(),
                    "cy" to it.y.toString(),
                    "r" to "2",
                    "fill" to "green",
                    "id" to FullIdentifier(
                            type = FullIdentifierType.Label,
                            name = shape.name
                    ).toId()
            )){}
        }
    }

    inline fun container(shape: GeoShape, contents: () -> Unit) {
        node("g", mapOf(
                "id" to FullIdentifier(
                        type = FullIdentifierType.Identifier,
                        name = shape.name
                ).toId()
        )) {
            // The contents are written before the bounds path, so in SVG paint order the outline
            // is drawn over them.
            contents()
            bounds(shape)
        }
    }

    fun campus(campus: CampusGeoShape) {
        node("g", mapOf(
                "id" to FullIdentifier(
                        type = FullIdentifierType.Identifier,
                        name = campus.name
                ).toId()
        )) {
            for(building in campus.buildings) {
                // A building becomes its own group only if it has several floors or its first
                // floor has several rooms; one floor with one room is drawn as a single shape.
                if(
                        building.floors.size > 1 ||
                        building.floors.firstOrNull()?.rooms?.size ?: 0 > 1
                ) {
                    node("g", mapOf(
                            "id" to FullIdentifier(
                                    type = FullIdentifierType.Identifier,
                                    name = building.name
                            ).toId()
                    )) {
                        // With one floor the rooms go straight into the building group, and no
                        // floor group is written.
                        if(building.floors.size == 1) {
                            for(room in building.floors.first().rooms) {
                                shape(room)
                            }
                        } else {
                            for(floor in building.floors) {
                                node("g", mapOf(
                                        "id" to FullIdentifier(
                                                type = FullIdentifierType.Identifier,
                                                name = floor.name
                                        ).toId()
                                )) {
                                    for(room in floor.rooms) {
                                        shape(room)
                                    }
                                }
                            }
                        }
                        // The building outline follows its rooms, and the campus outline comes
                        // last of all.
                        bounds(building)
                    }
                } else {
                    shape(building)
                }
            }
            bounds(campus)
        }
    }
}
