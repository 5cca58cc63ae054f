/*
 * Reads and writes geometry strings of comma-separated "longitude latitude" pairs and computes
 * their bounding boxes. It also decides whether a GeoShape gets detail or a label, and draws
 * shapes and device markers on a Canvas, placing every coordinate through Projector.convertToX/Y.
 */
package com.fennotix.android.tresit.map

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.views.geometry.toGFloat

fun parseGeometry(geometry: String): List<GeoCoordinate> = geometry.split(',')
    .map { it.trim().split(' ') }
    .mapNotNull { if (it.size == 2) GeoCoordinate(it[1].toDouble(), it[0].toDouble()) else null }

fun emitGeometry(geometry: List<GeoCoordinate>): String = geometry.joinToString(", ") {
    "${it.longitude} ${it.latitude}"
}

fun List<GeoCoordinate>.bounds(): GeoCoordinateBounds {
    // The sentinels lie outside valid coordinate ranges, so an empty list returns min 1000 and max
    // -1000.
    var minLat = 1000.0
    var minLon = 1000.0
    var maxLat = -1000.0
    var maxLon = -1000.0
    this.forEach {
        minLon = Math.min(it.longitude, minLon)
        maxLon = Math.max(it.longitude, maxLon)
        minLat = Math.min(it.latitude, minLat)
        maxLat = Math.max(it.latitude, maxLat)
    }
    return GeoCoordinateBounds(GeoCoordinate(minLat, minLon), GeoCoordinate(maxLat, maxLon))
}

fun GeoShape.shouldRenderDetail(projector: Projector): Boolean {
    // A shape 0.3 wide in a view 0.5 wide gives 0.6 > 0.5, so detail renders if it also
    // intersects.
    return this.calculatedBounds.intersects(projector.visibleBounds) &&
            Math.max(
                this.calculatedBounds.width / projector.visibleBounds.width,
                this.calculatedBounds.height / projector.visibleBounds.height
            ) > 0.5
}

fun GeoShape.shouldRenderLabel(projector: Projector): Boolean {
    val textSize = 10f
    val size = this.name.length.toGFloat() * textSize
    val bounds = this.calculatedBounds
    // The label width is estimated at 10 px per character: "Lab" needs 30 px of horizontal screen
    // span, unless zoom exceeds 20.5.
    val displayedBounds = projector.convertToX(bounds.northeast) - projector.convertToX(bounds.southwest)
    return projector.zoom > 20.5f || size < displayedBounds
}

fun GeoShape.render(canvas: Canvas, projector: Projector, paint: Paint) {
    val path = Path()
    // The first coordinate starts the path and the rest extend it; close joins back to the start.
    var started = false
    this.parsedGeometry.forEach {
        if (started) path.lineTo(projector.convertToX(it), projector.convertToY(it))
        else path.moveTo(projector.convertToX(it), projector.convertToY(it)).also { started = true }
    }
    path.close()
    canvas.drawPath(path, paint)
}

fun DeviceGeoShape.render(canvas: Canvas, projector: Projector, innerPaint: Paint, outerPaint: Paint, radius: Float) {
    // Inner paint is drawn first so outer paint lands on top at the same radius.
    canvas.drawCircle(projector.convertToX(this.location), projector.convertToY(this.location), radius, innerPaint)
    canvas.drawCircle(projector.convertToX(this.location), projector.convertToY(this.location), radius, outerPaint)
}
