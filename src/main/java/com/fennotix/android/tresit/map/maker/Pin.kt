/*
 * Pairs a pixel point with the geographic coordinate it marks.
 */
package com.fennotix.android.tresit.map.maker

import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.location.GeoCoordinate
import com.fennotix.android.tresit.svg.Point

data class Pin(
        val point: Point,
        val latLng: GeoCoordinate
) : Codable
