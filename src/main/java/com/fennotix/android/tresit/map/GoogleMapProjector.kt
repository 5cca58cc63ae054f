/*
 * Snapshots a Google map's camera when it is constructed. It then maps coordinates linearly into a
 * fixed 800 by 800 space spanned by the screen points (0,0) and (800,800). It must be rebuilt
 * after the camera moves.
 */
package com.fennotix.android.tresit.map

import android.graphics.Point
import com.google.android.gms.maps.GoogleMap
import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.maps.toButterfly

class GoogleMapProjector(map: GoogleMap) : Projector {
    val topLeftLatLng = map.projection.fromScreenLocation(Point(0, 0))
    val bottomRightLatLng = map.projection.fromScreenLocation(Point(800, 800))
    val minLat = topLeftLatLng.latitude
    val maxLat = bottomRightLatLng.latitude
    val minLon = topLeftLatLng.longitude
    val maxLon = bottomRightLatLng.longitude
    override val visibleBounds: GeoCoordinateBounds =
        map.projection.visibleRegion.latLngBounds.toButterfly()
    override val zoom: Float = map.cameraPosition.zoom
    override val center: GeoCoordinate = map.cameraPosition.target.toButterfly()
    /**
     * A longitude halfway between minLon and maxLon gives 400, and points outside that span fall
     * below 0 or above 800.
     */
    override fun convertToX(geo: GeoCoordinate): Float {
        return (((geo.longitude - minLon) / (maxLon - minLon)) * 800).toFloat()
    }

    override fun convertToY(geo: GeoCoordinate): Float {
        return (((geo.latitude - minLat) / (maxLat - minLat)) * 800).toFloat()
    }
}
