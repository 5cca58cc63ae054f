/*
 * Describes a latitude/longitude rectangle by its two corners and answers geometry questions about
 * it: its size and center, whether a point lies inside (in degrees or after projecting to screen
 * space), whether another rectangle overlaps it, and how much of another rectangle it covers. The
 * containment checks sort each corner pair with min and max, so they still work if the corners
 * arrive swapped.
 */
package com.fennotix.android.tresit.map

import com.lightningkite.butterfly.JsName
import com.lightningkite.butterfly.location.GeoCoordinate
import kotlin.math.max
import kotlin.math.min

data class GeoCoordinateBounds(
    val southwest: GeoCoordinate,
    val northeast: GeoCoordinate
) {
    val width: Double get() = northeast.longitude - southwest.longitude
    val height: Double get() = northeast.latitude - southwest.latitude
    val center get() = GeoCoordinate(
        latitude = (southwest.latitude + northeast.latitude) / 2,
        longitude = (southwest.longitude + northeast.longitude) / 2
    )

    /**
     * Projects both corners and tests the screen point against the projected box. The min and max
     * are needed because a projector's y may grow downward, which gives the northeast corner the
     * smaller y.
     */
    @JsName("containsProjected")
    fun contains(projector: Projector, x: Float, y: Float): Boolean {
        val swX = projector.convertToX(southwest)
        val neX = projector.convertToX(northeast)
        val swY = projector.convertToY(southwest)
        val neY = projector.convertToY(northeast)
        val minX = min(swX, neX)
        val maxX = max(swX, neX)
        if (x !in minX..maxX) return false
        val minY = min(swY, neY)
        val maxY = max(swY, neY)
        if (y !in minY..maxY) return false
        return true
    }

    operator fun contains(coordinate: GeoCoordinate): Boolean {
        if (coordinate.latitude !in min(
                southwest.latitude,
                northeast.latitude
            )..max(southwest.latitude, northeast.latitude)
        ) return false
        if (coordinate.longitude !in min(
                southwest.longitude,
                northeast.longitude
            )..max(southwest.longitude, northeast.longitude)
        ) return false
        return true
    }

    /**
     * Sums the overlap along latitude and along longitude, each as a fraction of the other box's
     * span, so the result runs from 0 to 2. For example, covering half of other's latitude span
     * and all of its longitude span gives 1.5. The 0.000001 floor avoids dividing by zero when
     * other is flat.
     */
    fun takesUp(other: GeoCoordinateBounds): Double {
        val w = (min(northeast.latitude, other.northeast.latitude) - max(
            southwest.latitude,
            other.southwest.latitude
        )).coerceAtLeast(0.0) / (other.northeast.latitude - other.southwest.latitude).coerceAtLeast(
            0.000001
        )
        val h = (min(
            northeast.longitude,
            other.northeast.longitude
        ) - max(southwest.longitude, other.southwest.longitude)
                ).coerceAtLeast(0.0) / (other.northeast.longitude - other.southwest.longitude).coerceAtLeast(
            0.000001
        )
        return w + h
    }

    /**
     * The comparisons are strict, so boxes that only share an edge do not count.
     */
    fun intersects(other: GeoCoordinateBounds): Boolean =
        southwest.longitude < other.northeast.longitude &&
                northeast.longitude > other.southwest.longitude &&
                southwest.latitude < other.northeast.latitude &&
                northeast.latitude > other.southwest.latitude

    fun points(): List<GeoCoordinate> = listOf(
        southwest,
        GeoCoordinate(southwest.latitude, northeast.longitude),
        northeast,
        GeoCoordinate(northeast.latitude, southwest.longitude)
    )
}
