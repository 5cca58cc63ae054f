/*
 * Extension helpers on Google Maps LatLngBounds. They pick a camera zoom that fits bounds into a
 * view given in pixels, test and measure overlap, build bounds from points, and convert to and
 * from GeoCoordinateBounds.
 */
package com.fennotix.android.tresit.map

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lightningkite.butterfly.maps.toButterfly
import com.lightningkite.butterfly.maps.toMaps
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

const val GLOBE_WIDTH = 256
const val ZOOM_MAX = 21

/**
 * Works out the zoom at which each span fills its side of the view on a 256-pixel world, takes the
 * smaller of the two, caps it at 21 and subtracts one. For example, 90 degrees of longitude in 512
 * pixels gives a fraction of 0.25, and log2(512/256/0.25) = 3, so the result is 2 if latitude
 * allows. A negative longitude difference is treated as crossing the antimeridian, and 360 is
 * added.
 */
fun LatLngBounds.getZoomLevel(width: Float, height: Float): Float {
    val w = width.toDouble()
    val h = height.toDouble()

    val latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI
    var lngDiff = northeast.longitude - southwest.longitude
    val lngFraction = (if (lngDiff < 0) (lngDiff + 360) else lngDiff) / 360

    val latZoom = zoom(h, GLOBE_WIDTH.toDouble(), latFraction)
    val lngZoom = zoom(w, GLOBE_WIDTH.toDouble(), lngFraction)

    val zoom = min(min(latZoom, lngZoom), ZOOM_MAX.toDouble())
    return zoom.toFloat() - 1
}

/**
 * Gives the Mercator y of a latitude, clamped to ±π before halving so the poles stay finite.
 */
private fun latRad(lat: Double): Double {
    val sy = sin(lat * Math.PI / 180)
    val radX2 = ln((1 + sy) / (1 - sy)) / 2
    return max(min(radX2, Math.PI), -Math.PI) / 2
}

private fun zoom(mapPx: Double, worldPx: Double, fraction: Double): Double {
    return ln(mapPx / worldPx / fraction) / ln(2.0)
}

/**
 * The comparisons are inclusive, so bounds that only touch still count as intersecting.
 */
fun LatLngBounds.intersects(other: LatLngBounds): Boolean {
    if (other.southwest.latitude > northeast.latitude) return false
    if (southwest.latitude > other.northeast.latitude) return false
    if (other.southwest.longitude > northeast.longitude) return false
    if (southwest.longitude > other.northeast.longitude) return false
    return true
}

fun LatLngBounds.takesUp(other: LatLngBounds): Double {
    val w = (min(northeast.latitude, other.northeast.latitude) - max(
        southwest.latitude,
        other.southwest.latitude
    )).coerceAtLeast(
        0.0
    ) / other.height.coerceAtLeast(0.000001)
    val h = (min(
        northeast.longitude,
        other.northeast.longitude
    ) - max(southwest.longitude, other.southwest.longitude)
            ).coerceAtLeast(0.0) / other.width.coerceAtLeast(0.000001)
    return w + h
}

/**
 * With an empty list the builder holds no points, and build fails.
 */
fun List<LatLng>.bounds(): LatLngBounds = LatLngBounds.builder().apply {
    forEach { include(it) }
}.build()

val LatLngBounds.height
    get() = northeast.latitude - southwest.latitude

val LatLngBounds.width
    get() = northeast.longitude - southwest.longitude

val LatLngBounds.minimumDimension get() = min(width, height)


fun GeoCoordinateBounds.toMaps() = LatLngBounds(southwest.toMaps(), northeast.toMaps())
fun LatLngBounds.toButterfly() = GeoCoordinateBounds(southwest.toButterfly(), northeast.toButterfly())
