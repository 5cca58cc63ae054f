/*
 * Converts between geographic coordinates and pixel points using a Web Mercator projection.
 * Coordinates are first placed on a world pixel grid whose size doubles with each zoom level. The
 * projection then shifts them so that the center coordinate lands at offsetPixels. project and
 * unproject are inverses over the same center, zoom and offset.
 */
package com.fennotix.android.tresit.map.maker

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.location.GeoCoordinate
import com.fennotix.android.tresit.svg.Point

data class MercatorProjection(
        val center: GeoCoordinate,
        @JsonProperty("zoom_level")
        val zoomLevel: Int,
        @JsonProperty("offset_pixels")
        val offsetPixels: Point
) : Codable {
    /**
     * The center's world pixel position, computed once; project subtracts it so that center maps
     * exactly to offsetPixels.
     */
    private val centerOffset = convertToGlobalPixel(center, zoomLevel)
    fun unproject(point: Point): GeoCoordinate {
        // Reverses convertToGlobalPixel's scaling after undoing the center and offset shift.
        val x = (GLOBE_WIDTH shl zoomLevel).toDouble()
        val y = (GLOBE_WIDTH shl zoomLevel).toDouble()

        return GeoCoordinate(
                latitude = (Math.atan(Math.exp(Math.PI - (point.y - offsetPixels.y + centerOffset.y) / (x / Math.PI))) - Math.PI / 4) * 2 * 180 / Math.PI,
                longitude = (point.x - offsetPixels.x + centerOffset.x) / (y / 180) - 180
        )
    }

    fun project(latLng: GeoCoordinate): Point {
        val projection = convertToGlobalPixel(latLng, zoomLevel)

        return Point(
                x = offsetPixels.x + projection.x - centerOffset.x,
                y = offsetPixels.y + projection.y - centerOffset.y
        )
    }

    companion object {
        const val GLOBE_WIDTH = 256L

        /**
         * At zoom 0, longitude 0 gives (0+180)*(256/180) = 256 and latitude 0 gives (π−ln
         * 1)*(256/π) = 256, so the world spans 0 to 512 on each axis.
         */
        fun convertToGlobalPixel(latLng: GeoCoordinate, zoomLevel: Int): Point {
            val x = (GLOBE_WIDTH shl zoomLevel).toDouble()
            val y = (GLOBE_WIDTH shl zoomLevel).toDouble()

            val swX = (latLng.longitude + 180) * (x / 180);
            val swY = (Math.PI - Math.log(Math.tan(latLng.latitude * Math.PI / 180.0 / 2 + Math.PI / 4))) * (y / Math.PI);

            return Point(
                    x = swX,
                    y = swY
            )
        }
    }
}
