// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views.geometry

import android.graphics.Matrix
import android.graphics.PointF
import android.view.Gravity

typealias GFloat = Float

fun Number.toGFloat(): GFloat = this.toFloat()

enum class Align { start, center, end, fill }

class AlignPair(val horizontal: Align, val vertical: Align) {
    /** The android.view.Gravity flags for this pair. */
    val gravity: Int
        get() = when (horizontal) {
            Align.start -> Gravity.START
            Align.center -> Gravity.CENTER_HORIZONTAL
            Align.end -> Gravity.END
            Align.fill -> Gravity.FILL_HORIZONTAL
        } or when (vertical) {
            Align.start -> Gravity.TOP
            Align.center -> Gravity.CENTER_VERTICAL
            Align.end -> Gravity.BOTTOM
            Align.fill -> Gravity.FILL_VERTICAL
        }

    companion object {
        val center = AlignPair(Align.center, Align.center)
        val bottomLeft = AlignPair(Align.start, Align.end)
    }
}

class PolygonF(val points: List<PointF>) {
    /** Even-odd ray casting: whether [point] lies inside the polygon. */
    operator fun contains(point: PointF): Boolean {
        var inside = false
        var j = points.lastIndex
        for (i in points.indices) {
            val a = points[i]
            val b = points[j]
            if ((a.y > point.y) != (b.y > point.y) &&
                point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x
            ) inside = !inside
            j = i
        }
        return inside
    }
}

fun Matrix.mapPoint(point: PointF): PointF {
    val array = floatArrayOf(point.x, point.y)
    mapPoints(array)
    return PointF(array[0], array[1])
}

/** Sets this matrix to the inverse of [other] (left unchanged when [other] cannot be inverted). */
fun Matrix.setInvert(other: Matrix) {
    other.invert(this)
}
