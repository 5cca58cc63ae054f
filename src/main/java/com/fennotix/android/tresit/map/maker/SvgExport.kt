/*
 * Builds SVG sketch documents whose background is a Mapbox satellite static image covering a
 * bounding box. A Mercator projection is fitted to the bounds first. Its center and zoom then go
 * into the image URL, and the same projection is passed to an SvgWriter. That keeps the background
 * image and anything drawn on top aligned to the same pixel grid.
 */
package com.fennotix.android.tresit.map.maker

import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.toJsonString
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.map.GeoCoordinateBounds
import com.fennotix.android.tresit.svg.Point

/**
 * Sent as the access_token query parameter of every static-image URL built below.
 */
private val mapBoxApiKey = "YOUR_MAPBOX_ACCESS_TOKEN"

/**
 * Centers the projection on the arithmetic midpoint of the two corners and maps that point to the
 * image center. For example, latitudes 10 and 20 on a 1024x1024 image give latitude 15 at pixel
 * (512, 512). Zoom starts at 22 and is lowered by the loop below.
 */
fun GeoCoordinateBounds.calculateMercatorProjection(size: Point): MercatorProjection {
    var projection = MercatorProjection(
        GeoCoordinate(
            (this.southwest.latitude + this.northeast.latitude) / 2.0,
            (this.southwest.longitude + this.northeast.longitude) / 2.0
        ),
        22,
        Point(size.x / 2.0, size.y / 2.0)
    )
    var box = this.northeast
    // Zoom out until the northeast corner lands inside the image, stopping at zoom level 2
    while (projection.project(box).let { it.x > size.x || it.y < 0.0 } && projection.zoomLevel != 2) {
        // Each step lowers the zoom level by exactly one. Center and pixel offset stay the same,
        // so only the scale changes.
        projection = projection.copy(zoomLevel = projection.zoomLevel - 1)
    }

    return projection
}

/**
 * The 1024x1024 size is used both for the Mapbox request and for the SVG. The image and the
 * projected campus geometry therefore share one pixel space.
 */
fun CampusGeoShape.generateSketchSvg(): String {
    val size = Point(1024.0, 1024.0) // Constraints size
    val projection = this.calculatedBounds.calculateMercatorProjection(size)
    // Mapbox expects longitude before latitude. The URL lists four large pins at the SW, SE, NE
    // and NW corners, then the center as longitude, latitude and zoom, then the size, for example
    // "/1024x1024", and the token.
    val mapboxUrl: String = run {
        val img = "https://api.mapbox.com/styles/v1/mapbox/satellite-streets-v11/static/"
        val sw = "pin-l(${this.calculatedBounds.southwest.longitude},${this.calculatedBounds.southwest.latitude}),"
        val se = "pin-l(${this.calculatedBounds.northeast.longitude},${this.calculatedBounds.southwest.latitude}),"
        val ne = "pin-l(${this.calculatedBounds.northeast.longitude},${this.calculatedBounds.northeast.latitude}),"
        val nw = "pin-l(${this.calculatedBounds.southwest.longitude},${this.calculatedBounds.northeast.latitude})"
        val cord = "/${projection.center.longitude},${projection.center.latitude},${projection.zoomLevel}"
        val bounds = "/${size.x.toInt()}x${size.y.toInt()}?access_token=${mapBoxApiKey}"
        img + sw + se + ne + nw + cord + bounds
    }
    println("Loading from $mapboxUrl")
    val bounds = listOf(
        this.calculatedBounds.southwest,
        this.calculatedBounds.northeast,
        this.calculatedBounds.southwest.copy(longitude = this.calculatedBounds.northeast.longitude),
        this.calculatedBounds.southwest.copy(latitude = this.calculatedBounds.northeast.latitude)
    ).map { Pin(projection.project(it), it) }

    val writer = SvgWriter(projection)
    writer.node("svg", mapOf(
        "xmlns" to "http://www.w3.org/2000/svg",
        "xmlns:xlink" to "http://www.w3.org/1999/xlink",
        "width" to size.y.toString(),
        "height" to size.x.toString()
    )) {
        writer.backgroundLayer(mapboxUrl, size)
        // Prints the projection as JSON in 8px text at the top left. This records the parameters
        // used to place the drawing on the image.
        writer.node("text", mapOf(
            "x" to "0",
            "y" to "12",
            "style" to "font: 8px"
        )) {
            writer.out.append(projection.toJsonString())
        }
        // Written after the background layer, so SVG paints the campus shapes over the satellite
        // image.
        writer.campus(this@generateSketchSvg)
    }
    return writer.out.toString()
}

/**
 * Same steps as generateSketchSvg, but it works on plain bounds and adds no campus layer. The
 * result holds only the background image and the projection text.
 */
fun GeoCoordinateBounds.generateEmptySketchSvg(): String {
    val size = Point(1024.0, 1024.0) // Constraints size
    val projection = this.calculateMercatorProjection(size)
    val mapboxUrl: String = run {
        val img = "https://api.mapbox.com/styles/v1/mapbox/satellite-streets-v11/static/"
        val sw = "pin-l(${this.southwest.longitude},${this.southwest.latitude}),"
        val se = "pin-l(${this.northeast.longitude},${this.southwest.latitude}),"
        val ne = "pin-l(${this.northeast.longitude},${this.northeast.latitude}),"
        val nw = "pin-l(${this.southwest.longitude},${this.northeast.latitude})"
        val cord = "/${projection.center.longitude},${projection.center.latitude},${projection.zoomLevel}"
        val bounds = "/${size.x.toInt()}x${size.y.toInt()}?access_token=${mapBoxApiKey}"
        img + sw + se + ne + nw + cord + bounds
    }
    println("Loading from $mapboxUrl")
    val bounds = listOf(
        this.southwest,
        this.northeast,
        this.southwest.copy(longitude = this.northeast.longitude),
        this.southwest.copy(latitude = this.northeast.latitude)
    ).map { Pin(projection.project(it), it) }

    val writer = SvgWriter(projection)
    writer.node("svg", mapOf(
        "xmlns" to "http://www.w3.org/2000/svg",
        "xmlns:xlink" to "http://www.w3.org/1999/xlink",
        "width" to size.y.toString(),
        "height" to size.x.toString()
    )) {
        writer.backgroundLayer(mapboxUrl, size)
        writer.node("text", mapOf(
            "x" to "0",
            "y" to "12",
            "style" to "font: 8px"
        )) {
            writer.out.append(projection.toJsonString())
        }
    }
    return writer.out.toString()
}
