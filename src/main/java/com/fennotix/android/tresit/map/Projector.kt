/*
 * Maps geographic coordinates to canvas pixels and exposes the visible region, center and zoom
 * used in render decisions.
 */
package com.fennotix.android.tresit.map

import com.lightningkite.butterfly.location.GeoCoordinate

interface Projector {
    fun convertToX(geo: GeoCoordinate): Float
    fun convertToY(geo: GeoCoordinate): Float
    val visibleBounds: GeoCoordinateBounds
    val center: GeoCoordinate
    val zoom: Float
}
