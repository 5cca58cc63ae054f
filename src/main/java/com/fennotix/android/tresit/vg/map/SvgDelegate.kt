/*
 * Draws a parsed SVG map in a custom view and supports panning, pinch and wheel zoom, and tapping
 * elements that carry a data id. The SVG string is parsed into XML once, and both the viewBox
 * bounds and the renderable node tree are derived from it. New bounds recenter the map and flag
 * the scale to be fitted on the next draw. Touch handlers record pointer positions, and draw()
 * rebuilds the transform from the state saved when the gesture began. A release then either
 * hit-tests a tap through the inverted draw matrix or animates the transform back into an allowed
 * range.
 */
package com.fennotix.android.tresit.vg.map

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.View
import com.lightningkite.butterfly.Modifies
import com.lightningkite.butterfly.animationFrame
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.SharingObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.share
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.CustomViewDelegate
import com.lightningkite.butterfly.views.geometry.GFloat
import com.lightningkite.butterfly.views.geometry.mapPoint
import com.lightningkite.butterfly.views.geometry.setInvert
import com.lightningkite.butterfly.views.geometry.toGFloat
import com.fennotix.android.tresit.svg.SvgNode
import com.fennotix.android.tresit.svg.XmlNode
import com.fennotix.android.tresit.svg.parseXml
import com.fennotix.android.tresit.svg.toSvgNode
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import kotlin.math.abs
import kotlin.math.sqrt

// Falls back to the midpoint when the range is empty or inverted.
private inline fun Float.coerceInSafe(low: Float, high: Float): Float = if (high <= low) (high + low) / 2f else coerceIn(low, high)

/**
 * selectPaint supplies the paints for an element's data id, and onTap receives the data id of the
 * element under a tap.
 */
class SvgDelegate(
        val svgData: ObservableProperty<String?>,
        val selectPaint: (id: Long) -> List<Paint>,
        val onTap: (id: Long) -> Unit
) : CustomViewDelegate() {
    // Describes the view so that SVG point (centerX, centerY) sits at the view's middle, magnified
    // by scale.
    data class PartTransform(
            var centerX: GFloat = 0f,
            var centerY: GFloat = 0f,
            var scale: GFloat = 1.0f
    ) {
        fun set(other: PartTransform) {
            this.centerX = other.centerX
            this.centerY = other.centerY
            this.scale = other.scale
        }

        /**
         * Pre-concatenation means the last call acts first on a point. With width 200, height 100,
         * center (50,20) and scale 2, point (60,20) moves to (110,50), then is scaled about
         * (100,50) to (120,50).
         */
        fun applyTo(@Modifies matrix: Matrix, width: GFloat, height: GFloat) {
            matrix.preTranslate(width / 2, height / 2)
            matrix.preScale(scale, scale)
            matrix.preTranslate(-width / 2, -height / 2)
            matrix.preTranslate(width / 2 - centerX, height / 2 - centerY)
        }
    }

    // The parse is shared so that bounds and parsedData below both work from the same result.
    val parsedXmlData = svgData.map { if (it == null) null else parseXml(it) }.share()

    // viewBox is "minX minY width height"
    val bounds = parsedXmlData.map {
        it?.attributes?.get("viewBox")?.split(' ')?.let {
            val left = it.getOrNull(0)?.toFloatOrNull()?.toGFloat() ?: 0f
            val top = it.getOrNull(1)?.toFloatOrNull()?.toGFloat() ?: 0f
            // A missing or unparsable width or height defaults to 10, and right and bottom are
            // offsets from left and top; "10 20" gives RectF(10,20,20,30).
            RectF(left, top, (it.getOrNull(2)?.toFloatOrNull()?.toGFloat() ?: 10f) + left, (it.getOrNull(3)?.toFloatOrNull()?.toGFloat() ?: 10f) + top)
        }
    }.share()
    val parsedData = parsedXmlData.map {
        if (it == null) null else it.toSvgNode()
    }.share()

    val transform = PartTransform()
    // Fitting the scale needs the view size, which only draw() receives, so new bounds set this
    // flag and draw() consumes it.
    var setScale = false
    // Wheel and zoom calls get no view size, so they reuse the size from the last draw.
    var lastWidth: GFloat = 0f
    var lastHeight: GFloat = 0f

    init{
        parsedData.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}, onNext = {
            postInvalidate()
        }).until(removed)
        animationFrame.subscribeBy {
            postInvalidate()
        }.until(removed)
        bounds.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}, onNext = { boxed ->
            val value = boxed.value
            if(value != null){
                // Each new viewBox recenters on its midpoint and, through setScale, refits the
                // zoom, which discards any pan or zoom the user made.
                transform.centerX = value.centerX()
                transform.centerY = value.centerY()
                setScale = true
                postInvalidate()
            }
        }).until(removed)
    }

    val drawMatrix = Matrix()

    override fun draw(canvas: Canvas, width: GFloat, height: GFloat, displayMetrics: DisplayMetrics) {
        lastWidth = width
        lastHeight = height
        bounds.value?.let {
            if(setScale){
                setScale = false
                // With a 400x300 view and 800x600 bounds this gives min(0.5, 0.5) * 0.85 = 0.425,
                // leaving a margin around the map.
                transform.scale = Math.min(width / it.width(), height / it.height()) * 0.85f
            }
        }
        // Gesture changes are folded into the transform here, just before it is turned into the
        // draw matrix.
        updateFromTouches()
        canvas.save()
        drawMatrix.reset()
        transform.applyTo(drawMatrix, width, height)
        canvas.concat(drawMatrix)
        // Elements without a dataId get an empty paint list.
        parsedData.value?.render(canvas, drawMatrix, getPaint = {
            selectPaint.invoke(it.dataId ?: return@render listOf())
        })
        canvas.restore()
    }

    // id -1 marks an empty slot. downX/downY hold the position at the last commit, which is not
    // always the first contact.
    class TouchInfo(
            var downX: GFloat = 0f,
            var downY: GFloat = 0f,
            var x: GFloat = 0f,
            var y: GFloat = 0f,
            var id: Int = -1
    ) {
        inline val down get() = id != -1
        fun commit() {
            downX = x
            downY = y
        }
    }


    var firstTouch: TouchInfo = TouchInfo()
    var secondTouch: TouchInfo = TouchInfo()
    val preTouchTransform: PartTransform = PartTransform()

    var couldBeTap: Boolean = false

    // Recomputes the transform from the state before the gesture: pinch zoom/pan with two touches, pan with one.
    private fun updateFromTouches() {
        if (firstTouch.down) {
            if (secondTouch.down) {
                transform.set(preTouchTransform)

                val downDistance = sqrt(
                        (firstTouch.downX - secondTouch.downX) * (firstTouch.downX - secondTouch.downX) +
                                (firstTouch.downY - secondTouch.downY) * (firstTouch.downY - secondTouch.downY)
                )
                val distance = sqrt(
                        (firstTouch.x - secondTouch.x) * (firstTouch.x - secondTouch.x) +
                                (firstTouch.y - secondTouch.y) * (firstTouch.y - secondTouch.y)
                )

                // Scale is relative to the baseline: fingers 100 px apart at the baseline and 200
                // px apart now double the baseline scale.
                transform.scale *= (distance / downDistance)

                val downXAvg = (firstTouch.downX + secondTouch.downX) / 2
                val downYAvg = (firstTouch.downY + secondTouch.downY) / 2
                val upXAvg = (firstTouch.x + secondTouch.x) / 2
                val upYAvg = (firstTouch.y + secondTouch.y) / 2
                // Dividing by the new scale converts screen pixels to SVG units. A 40 px midpoint
                // move at scale 2 shifts the center 20 units the other way, so the map follows the
                // fingers.
                transform.centerX -= (upXAvg - downXAvg) / transform.scale
                transform.centerY -= (upYAvg - downYAvg) / transform.scale
            } else {
                transform.set(preTouchTransform)
                transform.centerX -= (firstTouch.x - firstTouch.downX) / transform.scale
                transform.centerY -= (firstTouch.y - firstTouch.downY) / transform.scale
            }
        }
    }

    // Resets the baseline to the current transform and pointer positions. Without this, adding or
    // lifting a pointer would make the next update jump.
    fun commit() {
        preTouchTransform.set(transform)
        firstTouch.commit()
        secondTouch.commit()
    }

    var lastTap: Long = com.fennotix.android.tresit.util.Time.epochMilliseconds()

    override fun onTouchDown(id: Int, x: GFloat, y: GFloat, width: GFloat, height: GFloat): Boolean {
        // Only two pointers are tracked, and further pointers are ignored while both slots are
        // full.
        if (firstTouch.id == -1) {
            preTouchTransform.set(transform)
            firstTouch.id = id
            firstTouch.downX = x
            firstTouch.x = x
            firstTouch.downY = y
            firstTouch.y = y
            couldBeTap = true
        } else if (secondTouch.id == -1) {
            // Committing first lets the pinch start from the current one-finger pan instead of the
            // pre-gesture state.
            commit()
            secondTouch.id = id
            secondTouch.downX = x
            secondTouch.x = x
            secondTouch.downY = y
            secondTouch.y = y
            couldBeTap = false
        }
        return true
    }

    override fun onTouchCancelled(id: Int, x: GFloat, y: GFloat, width: GFloat, height: GFloat): Boolean {
        return onTouchUp(id, x, y, width, height)
    }

    override fun onTouchMove(id: Int, x: GFloat, y: GFloat, width: GFloat, height: GFloat): Boolean {
        if (firstTouch.id == id) {
            firstTouch.x = x
            firstTouch.y = y
        }
        if (secondTouch.id == id) {
            secondTouch.x = x
            secondTouch.y = y
        }
        // Moving further than 1% of the width turns the gesture into a drag
        if (firstTouch.down && abs(x - firstTouch.downX) + abs(y - firstTouch.downY) > width / 100) {
            couldBeTap = false
        }
        if (couldBeTap) {
            return true
        }
        postInvalidate()
        return true
    }

    override fun onTouchUp(id: Int, x: GFloat, y: GFloat, width: GFloat, height: GFloat): Boolean {
        // The commit comes before the slot is cleared so the released pointer's last movement
        // stays in the baseline.
        commit()
        if (firstTouch.id == id) {
            firstTouch.id = -1
        }
        if (secondTouch.id == id) {
            secondTouch.id = -1
        }
        if (couldBeTap) {
            val now = com.fennotix.android.tresit.util.Time.epochMilliseconds()
            // lastTap is set when the object is built and on each accepted tap, so taps within a
            // second of that are ignored.
            if (now - lastTap > 1000) {
                lastTap = now
                // The matrix is rebuilt from the current transform and inverted so the tap maps
                // from view pixels to SVG coordinates for hit().
                drawMatrix.reset()
                transform.applyTo(drawMatrix, width, height)
                touchMatrix.setInvert(drawMatrix)
                parsedData.value?.hit(touchMatrix.mapPoint(PointF(x, y)))?.dataId?.let {
                    onTap.invoke(it)
                }
                postInvalidate()
            }
        } else {
            // Drags and pinches end by pulling the map back into range.
            triggerYankBack(width, height)
        }
        return true
    }

    // Animates the transform back into the allowed scale and pan range
    fun triggerYankBack(width: GFloat, height: GFloat) {
        bounds.value?.let {
            // Scale is kept between half the fit scale and 100. The center must stay inside the
            // bounds inset by a third of the view, in SVG units. When that inset range is empty,
            // coerceInSafe uses its midpoint, which is the bounds center.
            val s = transform.scale.coerceInSafe(Math.min(width / it.width(), height / it.height()) * 0.5f, 100f)
            val x = transform.centerX.coerceInSafe(it.left + width / 3 / s, it.right - width / 3 / s)
            val y = transform.centerY.coerceInSafe(it.top + height / 3 / s, it.bottom - height / 3 / s)
            if (transform.centerX != x || transform.centerY != y || transform.scale != s) {
                // The subscription is a var because its own frame callback must dispose it.
                var sub: Disposable? = null
                sub = animationFrame.subscribeBy {
                    // A new touch stops the animation so the gesture takes over, although this
                    // frame still takes its step.
                    if(firstTouch.down){
                        sub?.dispose()
                    }
                    // Each frame closes half of the remaining gap, and the animation stops once
                    // within 5 units of the target center and 0.01 of the target scale.
                    transform.centerX += (x - transform.centerX) * 0.5f
                    transform.centerY += (y - transform.centerY) * 0.5f
                    transform.scale += (s - transform.scale) * 0.5f
                    if (Math.abs(x - transform.centerX) < 5 && Math.abs(y - transform.centerY) < 5 && Math.abs(s - transform.scale) < 0.01f) {
                        sub?.dispose()
                    }
                    postInvalidate()
                }
                // The subscription is registered with removed, as the subscriptions in init are.
                removed.call(sub!!)
            }
        }
    }

    override fun onWheel(delta: GFloat): Boolean {
        // Each wheel step zooms by 10 percent, out for a positive delta and in for a negative one,
        // and yank-back then clamps the result.
        if(delta > 0) {
            transform.scale *= 0.9f
        } else {
            transform.scale *= 1.1f
        }
        this.triggerYankBack(lastWidth, lastHeight)
        postInvalidate()
        return true
    }

    // The factor multiplies the current scale, so 2 doubles the zoom before yank-back clamps it.
    fun zoom(timesAmount: Float) {
        transform.scale *= timesAmount.toGFloat()
        this.triggerYankBack(lastWidth, lastHeight)
        postInvalidate()
    }

    val touchMatrix = Matrix()

    override fun generateAccessibilityView(): View? = null
}
