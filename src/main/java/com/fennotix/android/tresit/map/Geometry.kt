/*
 * Tests whether a coordinate lies inside a polygon after projecting both into screen space. It
 * casts a ray from the point and counts the polygon edges it crosses with a segment intersection
 * helper. An empty list yields false.
 */
package com.fennotix.android.tresit.map

import com.lightningkite.butterfly.location.GeoCoordinate

fun List<GeoCoordinate>.polygonContains(projector: Projector, coordinate: GeoCoordinate): Boolean {
    val x = projector.convertToX(coordinate)
    val y = projector.convertToY(coordinate)

    val topoly = map { projector.convertToX(it) }
    val points = map { projector.convertToY(it) }
    val polySides = topoly.size

    // Even-odd rule: count the edges crossed by a horizontal ray from the point
    return (0 until polySides).count { i ->
        rayIntersectsLine(
                x, y,
                x + 100f, y,
                topoly[i], points[i],
                topoly[(i + 1) % polySides],
                points[(i + 1) % polySides]
        )
    }.rem(2) == 1
}

private fun rayIntersectsLine(
    rayX: Float,
    rayY: Float,
    rayToX: Float,
    rayToY: Float,
    lineX1: Float,
    lineY1: Float,
    lineX2: Float,
    lineY2: Float
): Boolean {
    val d1x = rayToX - rayX
    val d1y = rayToY - rayY
    val d2x = lineX2 - lineX1
    val d2y = lineY2 - lineY1

    val cross = d1y * d2x - d1x * d2y
    if (cross == 0.0f) return false // parallel

    // t is where the crossing falls along the edge and u is where it falls along the ray. Only u >
    // 0 is required, so the ray is unbounded, and the caller's +100 sets only its direction.
    val t = (d1x * (lineY1 - rayY) - d1y * (lineX1 - rayX)) / cross
    val u = (d2x * (lineY1 - rayY) - d2y * (lineX1 - rayX)) / cross

    return (t in 0f..1f) && u > 0.0f
}
