// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.View
import com.lightningkite.butterfly.rx.DisposeCondition
import io.reactivex.disposables.CompositeDisposable

/**
 * Host-independent drawing and touch logic for widget.CustomView. The host sets [customView]
 * when the delegate is attached and calls [dispose] when it is detached, which fires [removed].
 */
abstract class CustomViewDelegate {
    var customView: View? = null

    private val disposables = CompositeDisposable()

    /** Exists before attach: what is registered here is disposed when the host view is removed. */
    val removed: DisposeCondition = DisposeCondition { disposables.add(it) }

    fun dispose() = disposables.clear()

    fun postInvalidate() {
        customView?.postInvalidate()
    }

    abstract fun draw(canvas: Canvas, width: Float, height: Float, displayMetrics: DisplayMetrics)
    open fun onTouchDown(id: Int, x: Float, y: Float, width: Float, height: Float): Boolean = false
    open fun onTouchMove(id: Int, x: Float, y: Float, width: Float, height: Float): Boolean = false
    open fun onTouchUp(id: Int, x: Float, y: Float, width: Float, height: Float): Boolean = false
    open fun onTouchCancelled(id: Int, x: Float, y: Float, width: Float, height: Float): Boolean = false
    open fun onWheel(delta: Float): Boolean = false
    open fun generateAccessibilityView(): View? = null
}
