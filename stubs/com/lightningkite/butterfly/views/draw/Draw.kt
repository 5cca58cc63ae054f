// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import com.lightningkite.butterfly.views.ColorValue

/** Draws [bitmap] stretched into the given rectangle. */
fun Canvas.drawBitmap(bitmap: Bitmap, left: Float, top: Float, right: Float, bottom: Float) {
    drawBitmap(bitmap, null, RectF(left, top, right, bottom), null)
}

/** Draws [text] centred horizontally and vertically on the given point. */
fun Canvas.drawTextCentered(text: String, centerX: Float, centerY: Float, paint: Paint) {
    val x = when (paint.textAlign) {
        Paint.Align.CENTER -> centerX
        Paint.Align.RIGHT -> centerX + paint.measureText(text) / 2f
        else -> centerX - paint.measureText(text) / 2f
    }
    val y = centerY - (paint.ascent() + paint.descent()) / 2f
    drawText(text, x, y, paint)
}

fun newRadialGradient(
    centerX: Float,
    centerY: Float,
    radius: Float,
    colors: List<ColorValue>,
    positions: List<Float>,
    tile: Shader.TileMode
): Shader = RadialGradient(centerX, centerY, radius, colors.toIntArray(), positions.toFloatArray(), tile)
