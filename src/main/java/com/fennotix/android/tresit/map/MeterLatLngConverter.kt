/*
 * Converts between planar offsets in meters (x east, y north) and LatLng around a reference point,
 * with a flat-earth approximation: about 111111 meters per latitude degree, and longitude scaled
 * by the cosine of the reference latitude. The two convert overloads invert each other.
 */
package com.fennotix.android.tresit.map

import android.graphics.PointF
import com.google.android.gms.maps.model.LatLng

/**
 * metersPerLonDegree is computed once from the initial relativeToLatLng; assigning a new
 * relativeToLatLng later does not recompute it.
 */
data class MeterLatLngConverter(
    var relativeToLatLng: LatLng,
    val metersPerLonDegree: Double = Math.cos(relativeToLatLng.latitude * Math.PI / 180.0) * 111111.0,
    val metersPerLatDegree: Double = 111111.0
) {
    /**
     * At reference latitude 60, metersPerLonDegree is 111111 × 0.5 = 55555.5, so point.x 55555.5
     * adds one degree of longitude.
     */
    fun convert(point: PointF): LatLng {
        return LatLng(
            relativeToLatLng.latitude + point.y / metersPerLatDegree,
            relativeToLatLng.longitude + point.x / metersPerLonDegree
        )
    }

    fun convert(latLng: LatLng): PointF {
        // The result is Float, so precision drops as points get far from the reference.
        return PointF(
            ((latLng.longitude - relativeToLatLng.longitude) * metersPerLonDegree).toFloat(),
            ((latLng.latitude - relativeToLatLng.latitude) * metersPerLatDegree).toFloat()
        )
    }
}
