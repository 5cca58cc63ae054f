/*
 * Paints a decorative background behind a custom view: a radial glow at the centre that fades to
 * transparent, then three rotated squares placed near the edges. setup must run before drawing so
 * both paints take their colours from resources.
 */
package com.fennotix.android.tresit.vg

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.util.DisplayMetrics
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.ColorValue
import com.lightningkite.butterfly.views.CustomViewDelegate
import com.lightningkite.butterfly.views.asColor
import com.lightningkite.butterfly.views.colorAlpha
import com.lightningkite.butterfly.views.draw.newRadialGradient
import com.lightningkite.butterfly.views.getColor
import com.fennotix.android.tresit.R

class FancyBackgroundDelegate : CustomViewDelegate() {
    val radialPaint = Paint().apply { style = Paint.Style.FILL }
    val squarePaint = Paint().apply { style = Paint.Style.FILL }
    /**
     * Replaced by setup; the gradient's outer stop is this same colour with its alpha set to zero.
     */
    var innerRadialColor: ColorValue = 0.asColor()

    fun setup(dependency: ActivityAccess) {
        squarePaint.color = dependency.getColor(R.color.backgroundSquare)
        innerRadialColor = dependency.getColor(R.color.backgroundRadial)
    }

    override fun draw(
        canvas: Canvas,
        width: Float,
        height: Float,
        displayMetrics: DisplayMetrics
    ) {
        val centerX = width / 2f
        val centerY = height / 2f
        // Built on every draw because the centre and radius depend on the current width and
        // height.
        radialPaint.shader = newRadialGradient(
            centerX,
            centerY,
            minOf(centerX, centerY),
            listOf(innerRadialColor, innerRadialColor.colorAlpha(0)),
            listOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawCircle(centerX, centerY, minOf(centerX, centerY), radialPaint)

        // Example: width 300, height 600 gives a glow radius of 150 and a square side of 200, with
        // squares centred at (-50, 150), (75, 650) and (350, 200), so each hangs partly off an
        // edge.
        val size = minOf(width, height) / 1.5f
        drawRotatedSquare(canvas, size, -size / 4f, height / 4f)
        drawRotatedSquare(canvas, size, width / 4f, height + size / 4f)
        drawRotatedSquare(canvas, size, width + size / 4f, height / 3)
    }

    /**
     * Save and restore keep the translate and rotate local, so each square starts from the
     * untransformed canvas.
     */
    private fun drawRotatedSquare(canvas: Canvas, size: Float, x: Float, y: Float) {
        canvas.save()
        canvas.translate(x, y)
        canvas.rotate(-30f)
        canvas.drawRect(-size / 2f, -size / 2f, size / 2f, size / 2f, squarePaint)
        canvas.restore()
    }

    /**
     * Returns null, so the background offers no accessibility view.
     */
    override fun generateAccessibilityView(): View? {
        return null
    }
}
