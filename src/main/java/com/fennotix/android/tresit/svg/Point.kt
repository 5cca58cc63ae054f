package com.fennotix.android.tresit.svg

import android.graphics.PointF

/**
 * A point in SVG or map-pixel space, in double precision.
 */
data class Point(val x: Double = 0.0, val y: Double = 0.0) {
    fun toPointF(): PointF = PointF(x.toFloat(), y.toFloat())
}
