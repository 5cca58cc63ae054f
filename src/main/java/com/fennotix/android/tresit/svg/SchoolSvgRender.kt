/*
 * Turns parsed XML elements of an SVG drawing into SvgNode values that carry an id, a numeric
 * data-id, a parsed transform, outline points and, for some shapes, drawing and hit-test lambdas.
 * toSvgNode picks a branch by element name. Polygon and path elements both become closed polygons,
 * with path data first reduced by pathDataToPoints to the end point of each command while it
 * tracks the current point and subpath start. Rect and image read their box from attributes, and
 * circle takes its centre as a single point. Image, circle, text and unknown elements recurse into
 * their children, while polygon, path and rect do not.
 */
package com.fennotix.android.tresit.svg

import android.graphics.Bitmap
import android.graphics.Path
import android.util.Base64
import com.lightningkite.butterfly.ImageRaw
import com.lightningkite.butterfly.load
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.views.draw.drawBitmap
import com.lightningkite.butterfly.views.geometry.PolygonF
import com.lightningkite.butterfly.views.geometry.toGFloat
import io.reactivex.rxkotlin.subscribeBy

/**
 * Command letters are matched with ignoreCase, so each also finds its lowercase relative form; any
 * other character is read as part of the preceding command's parameters.
 */
val pathLetters = charArrayOf('M', 'L', 'Z', 'H', 'V', 'Q', 'T', 'C', 'S', 'A')
/**
 * Runs of spaces and commas collapse into one separator, so "10, 20" yields two numbers with no
 * empty piece between them.
 */
val spaceOrComma = Regex("[ ,]+")

/**
 * Every branch copies id, data-id and transform the same way; a data-id that is not a whole number
 * becomes null rather than failing.
 */
fun XmlNode.toSvgNode(): SvgNode = when (name) {
    "polygon" -> {
        val points = attributes["points"]?.let {
            it.replace(',', ' ').replace(Regex("(?<=[0-9.])-"), " -").split(' ').asSequence()
                    .mapNotNull { it.toDoubleOrNull() }
                    .chunked(2)
                    .mapNotNull { if (it.size == 2) Point(it[0], it[1]) else null }
                    .toList()
        } ?: listOf(Point(0.0, 0.0), Point(1.0, 0.0), Point(1.0, 1.0))
        // Built once and shared by the render and hit lambdas, so the points are not re-parsed per
        // draw. A missing points attribute has already fallen back to the triangle (0,0), (1,0),
        // (1,1).
        val poly = PolygonF(points.map { it.toPointF() })
        SvgNode(
                id = attributes["id"],
                dataId = attributes["data-id"]?.toLongOrNull(),
                transform = attributes["transform"]?.let { Matrix2D.parseTransforms(it) },
                points = points,
                renderInstructions = { canvas, paints ->
                    val path = Path()
                    var first = true
                    for (point in poly.points) {
                        // The first point starts the contour and the rest connect to it in order;
                        // close() then joins the last point back to the first, so the list needs
                        // no repeated closing point.
                        if (first) {
                            first = false
                            path.moveTo(point.x, point.y)
                        } else {
                            path.lineTo(point.x, point.y)
                        }
                    }
                    path.close()
                    paints.forEach {
                        // Each paint draws the same path in list order, so later paints land on
                        // top of earlier ones.
                        canvas.drawPath(path, it)
                    }
                },
                hitInstructions = { poly.contains(it) }
        )
    }
    "path" -> {
        // The fallback "m0,0h1v1" traces to (0,0), (1,0), (1,1), the same unit triangle the
        // polygon branch uses.
        val points = pathDataToPoints(attributes["d"] ?: "m0,0h1v1")
        val pathPoly = PolygonF(points.map { it.toPointF() })
        // Rendering and hit testing both use pathPoly, so the drawn shape and the clickable area
        // are the same polygon.
        SvgNode(
                id = attributes["id"],
                dataId = attributes["data-id"]?.toLongOrNull(),
                transform = attributes["transform"]?.let { Matrix2D.parseTransforms(it) },
                points = points,
                renderInstructions = { canvas, paints ->
                    val path = Path()
                    var first = true
                    for (point in pathPoly.points) {
                        if (first) {
                            first = false
                            path.moveTo(point.x, point.y)
                        } else {
                            path.lineTo(point.x, point.y)
                        }
                    }
                    path.close()
                    paints.forEach {
                        canvas.drawPath(path, it)
                    }
                },
                hitInstructions = { pathPoly.contains(it) }
        )
    }
    "circle" -> SvgNode(
            id = attributes["id"],
            dataId = attributes["data-id"]?.toLongOrNull(),
            transform = attributes["transform"]?.let { Matrix2D.parseTransforms(it) },
            children = children.map { it.toSvgNode() },
            points = listOf(Point(
                    (attributes["cx"]?.toDoubleOrNull()) ?: 0.0,
                    (attributes["cy"]?.toDoubleOrNull()) ?: 0.0
            ))
    )
    "text" -> SvgNode(
            id = attributes["id"],
            dataId = attributes["data-id"]?.toLongOrNull(),
            text = rawContent,
            transform = attributes["transform"]?.let { Matrix2D.parseTransforms(it) },
            children = children.map { it.toSvgNode() }
    )
    "image" -> {
        // Written later from the load callback and read by the render lambda that captures it. It
        // stays null when the href is missing, is not an inline base64 PNG, or fails to decode.
        var bitmap: Bitmap? = null
        attributes["xlink:href"]?.let {
            if(it.startsWith("data:image/png;base64,")){
                val rawData = it.removePrefix("data:image/png;base64,")
                val imageBytes = Base64.decode(rawData, Base64.DEFAULT)
                // Decoding runs as an Rx single; its disposable goes to forever() rather than
                // being stored, so no disposal is kept here.
                ImageRaw(imageBytes).load()
                        .subscribeBy(
                                onError = { println("Failed to get bitmap: $it") },
                                onSuccess = { bitmap = it }
                        )
                        .forever()
            }
        }
        // Missing or non-numeric geometry defaults to 0, so an image without width or height draws
        // into an empty rectangle.
        val x = (attributes["x"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val y = (attributes["y"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val width = (attributes["width"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val height = (attributes["height"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val right = x + width
        val bottom = y + height
        // No points or hit test are supplied for images; only the render lambda is set.
        SvgNode(
                id = attributes["id"],
                dataId = attributes["data-id"]?.toLongOrNull(),
                transform = attributes["transform"]?.let { Matrix2D.parseTransforms(it) },
                children = children.map { it.toSvgNode() },
                renderInstructions = { canvas, paints ->
                    // The bitmap is drawn only once it has finished loading.
                    bitmap?.let { canvas.drawBitmap(it, x, y, right, bottom) }
                }
        )
    }
    "rect" -> {
        // Missing attributes count as 0; right and bottom are derived once, e.g. x=10 and width=5
        // give right=15.
        val x = (attributes["x"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val y = (attributes["y"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val width = (attributes["width"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val height = (attributes["height"]?.toFloatOrNull()?.toGFloat()) ?: 0f
        val right = x + width
        val bottom = y + height
        // Corners are listed in order around the rectangle. The hit test compares the raw bounds
        // inclusively, so a point exactly on an edge counts as inside.
        SvgNode(
                id = attributes["id"],
                dataId = attributes["data-id"]?.toLongOrNull(),
                transform = attributes["transform"]?.let { Matrix2D.parseTransforms(it) },
                points = listOf(
                        Point(x.toDouble(), y.toDouble()),
                        Point(right.toDouble(), y.toDouble()),
                        Point(right.toDouble(), bottom.toDouble()),
                        Point(x.toDouble(), bottom.toDouble())
                ),
                renderInstructions = { canvas, paints ->
                    paints.forEach {
                        canvas.drawRect(x, y, right, bottom, it)
                    }
                },
                hitInstructions = { it.x >= x && it.x <= right && it.y >= y && it.y <= bottom }
        )
    }
    else -> SvgNode(
            id = attributes["id"],
            dataId = attributes["data-id"]?.toLongOrNull(),
            transform = attributes["transform"]?.let { Matrix2D.parseTransforms(it) },
            children = children.map { it.toSvgNode() }
    )
}

// Approximates path data as a polygon of end points; curve control points are skipped.
private fun pathDataToPoints(pathData: String): List<Point> {
    // End points collected in order: one per drawn segment plus one per moveto pair.
    val result: MutableList<Point> = ArrayList()
    // lastX and lastY hold the current point used as the origin for relative commands; startX and
    // startY hold the start of the current subpath, which z returns to.
    var lastX = 0.0
    var lastY = 0.0
    var startX = 0.0
    var startY = 0.0

    // Anything before the first command letter is ignored; data with no command letter yields an
    // empty list.
    val firstIndex = pathData.indexOfAny(pathLetters, ignoreCase = true)
    if (firstIndex == -1) return result
    var previousIndex = firstIndex
    do {
        // Each segment runs from one command letter up to the next, or to the end of the string
        // for the last command.
        var index = pathData.indexOfAny(pathLetters, previousIndex + 1, ignoreCase = true)
        if (index == -1) index = pathData.length

        val command = pathData[previousIndex]
        val parametersString = pathData.substring(previousIndex + 1, index)
        // A space goes before any minus that follows a digit or dot, so compact data like "10-5"
        // parses as 10 and -5; numbers pass through Float before becoming Double.
        val parameters = parametersString.replace(Regex("(?<=[0-9.])-"), " -").split(spaceOrComma).mapNotNull { it.toFloatOrNull()?.toDouble() }.toMutableList()
        val lowerCommand = command.lowercaseChar()
        val isAbsolute = command.isUpperCase()

        // Evaluated on each call rather than once, so inside a multi-pair m or l each pair is
        // relative to the point just added: "m1,1 2,2" gives (1,1) then (3,3).
        fun offsetX() = if (isAbsolute) 0.0 else lastX

        fun offsetY() = if (isAbsolute) 0.0 else lastY

        // Close path moves the current point back to the subpath start but adds no point, since
        // the polygon is closed when drawn anyway.
        if (lowerCommand == 'z') {
            lastX = startX
            lastY = startY
        }

        // Repeats while numbers remain so implicit repeated commands work, e.g. "h1 2" adds two
        // points. The size check below stops on a short leftover tail, so the loop cannot spin
        // without consuming.
        while (parameters.isNotEmpty()) {
            val required = requiredParameterCount(lowerCommand)
            if (required == null) {
                println("WARNING: Non-legal command $lowerCommand while parsing SVG")
                break
            }
            if (required == 0 || parameters.size < required) break
            when (lowerCommand) {
                'm' -> {
                    // The first pair sets the subpath start that a later z returns to; further
                    // pairs are treated as line-to points.
                    startX = parameters[0] + offsetX()
                    startY = parameters[1] + offsetY()
                    while (parameters.size >= 2) {
                        val x = parameters.removeAt(0) + offsetX()
                        val y = parameters.removeAt(0) + offsetY()
                        lastX = x
                        lastY = y
                        result.add(Point(x, y))
                    }
                }
                'l' -> {
                    while (parameters.size >= 2) {
                        val x = parameters.removeAt(0) + offsetX()
                        val y = parameters.removeAt(0) + offsetY()
                        lastX = x
                        lastY = y
                        result.add(Point(x, y))
                    }
                }
                'z' -> {
                }
                'h' -> {
                    // h and v change one coordinate and keep the other: from (2,3), "h4" gives
                    // (6,3) and "H4" gives (4,3).
                    lastX = if (isAbsolute) parameters.removeAt(0) else lastX + parameters.removeAt(0)
                    result.add(Point(lastX, lastY))
                }
                'v' -> {
                    lastY = if (isAbsolute) parameters.removeAt(0) else lastY + parameters.removeAt(0)
                    result.add(Point(lastX, lastY))
                }
                'q' -> {
                    // Control points are read only to consume their numbers. Control and end are
                    // both relative to the point before the command, since lastX and lastY change
                    // only afterwards.
                    val controlX = parameters.removeAt(0) + offsetX()
                    val controlY = parameters.removeAt(0) + offsetY()
                    val x = parameters.removeAt(0) + offsetX()
                    val y = parameters.removeAt(0) + offsetY()
                    lastX = x
                    lastY = y
                    result.add(Point(x, y))
                }
                't' -> {
                    // One pair is consumed and kept as the end point; the reflected control point
                    // plays no part in the outline.
                    val x = parameters.removeAt(0) + offsetX()
                    val y = parameters.removeAt(0) + offsetY()
                    val previousX = lastX
                    val controlX = lastX
                    val previousY = lastY
                    val controlY = lastY
                    lastX = x
                    lastY = y
                    result.add(Point(x, y))
                }
                'c' -> {
                    // Six numbers: two control pairs, then the end pair, all relative to the point
                    // before the command when lowercase.
                    val control1X = parameters.removeAt(0) + offsetX()
                    val control1Y = parameters.removeAt(0) + offsetY()
                    val control2X = parameters.removeAt(0) + offsetX()
                    val control2Y = parameters.removeAt(0) + offsetY()
                    val x = parameters.removeAt(0) + offsetX()
                    val y = parameters.removeAt(0) + offsetY()
                    lastX = x
                    lastY = y
                    result.add(Point(x, y))
                }
                's' -> {
                    val control2X = parameters.removeAt(0) + offsetX()
                    val control2Y = parameters.removeAt(0) + offsetY()
                    val x = parameters.removeAt(0) + offsetX()
                    val y = parameters.removeAt(0) + offsetY()
                    val previousX = lastX
                    val control1X = lastX
                    val previousY = lastY
                    val control1Y = lastY
                    lastX = x
                    lastY = y
                    result.add(Point(x, y))
                }
                'a' -> {
                    // The first five arc numbers are the radii, rotation and the two flags, which
                    // do not affect the end point; only the final pair is kept.
                    parameters.removeAt(0)
                    parameters.removeAt(0)
                    parameters.removeAt(0)
                    parameters.removeAt(0)
                    parameters.removeAt(0)
                    val x = parameters.removeAt(0) + offsetX()
                    val y = parameters.removeAt(0) + offsetY()
                    lastX = x
                    lastY = y
                    result.add(Point(x, y))
                }
                else -> println("WARNING: Non-legal command $lowerCommand while parsing SVG")
            }
        }

        // The next segment starts at the letter just found; the loop ends after the segment that
        // ran to the end of the string.
        previousIndex = index
    } while (index != pathData.length)

    return result
}

/**
 * Numbers consumed by one instance of each command, following the SVG path grammar. The 0 for z
 * stops parameter processing, and null marks a character that is not a command.
 */
private fun requiredParameterCount(lowerCommand: Char): Int? = when (lowerCommand) {
    'm', 'l', 't' -> 2
    'z' -> 0
    'h', 'v' -> 1
    'q', 's' -> 4
    'c' -> 6
    'a' -> 7
    else -> null
}
