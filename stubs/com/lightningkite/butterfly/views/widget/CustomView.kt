// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.views.CustomViewDelegate
import io.reactivex.disposables.Disposables

/**
 * Draws through [delegate] and forwards touches to it. From XML, the string attribute
 * delegateClass names a CustomViewDelegate class (no-arg constructor) to use as the delegate.
 */
open class CustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var delegate: CustomViewDelegate? = null
        set(value) {
            field?.customView = null
            field = value
            if (value != null) {
                value.customView = this
                // The delegate's own "removed" fires when this view is removed.
                removed.call(Disposables.fromAction { value.dispose() })
            }
            invalidate()
        }

    init {
        if (attrs != null) {
            val attrId = context.resources.getIdentifier("delegateClass", "attr", context.packageName)
            if (attrId != 0) {
                val array = context.obtainStyledAttributes(attrs, intArrayOf(attrId))
                val className = array.getString(0)
                array.recycle()
                if (!className.isNullOrBlank()) {
                    val fullName = if (className.startsWith(".")) context.packageName + className else className
                    delegate = Class.forName(fullName).getDeclaredConstructor().newInstance() as CustomViewDelegate
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        delegate?.draw(canvas, width.toFloat(), height.toFloat(), resources.displayMetrics)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val d = delegate ?: return super.onTouchEvent(event)
        val w = width.toFloat()
        val h = height.toFloat()
        // Every pointer gets the call; the event counts as handled if any call handled it.
        fun allPointers(call: (Int, Float, Float, Float, Float) -> Boolean) =
            (0 until event.pointerCount).map { call(event.getPointerId(it), event.getX(it), event.getY(it), w, h) }.any { it }
        val handled = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val i = event.actionIndex
                d.onTouchDown(event.getPointerId(i), event.getX(i), event.getY(i), w, h)
            }
            MotionEvent.ACTION_MOVE -> allPointers(d::onTouchMove)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                val i = event.actionIndex
                d.onTouchUp(event.getPointerId(i), event.getX(i), event.getY(i), w, h)
            }
            MotionEvent.ACTION_CANCEL -> allPointers(d::onTouchCancelled)
            else -> false
        }
        return handled || super.onTouchEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        val d = delegate
        if (d != null && event.isFromSource(InputDevice.SOURCE_CLASS_POINTER) && event.actionMasked == MotionEvent.ACTION_SCROLL) {
            if (d.onWheel(event.getAxisValue(MotionEvent.AXIS_VSCROLL))) return true
        }
        return super.onGenericMotionEvent(event)
    }
}
