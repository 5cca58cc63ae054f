/*
 * Converts an Android PointF into a Point with double coordinates.
 */
package com.fennotix.android.tresit.svg

import android.graphics.PointF

fun PointF.toPoint2D() = Point(x.toDouble(), y.toDouble())
