/*
 * Draws caller-supplied map decorations into an offscreen bitmap on a background thread, and keeps
 * showing the last finished bitmap while the map moves. update and startRefresh take a Projector
 * and run every onRender callback into back on the computation scheduler. They then swap back and
 * front on the main thread and record in renderedAt the bounds that render covered. The stage
 * counter allows one render at a time: 0 idle, 1 rendering, 2 finished and awaiting a draw. onDraw
 * shifts or scales front to where renderedAt now lies on screen and returns stage from 2 to 0.
 */
package com.fennotix.android.tresit.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

class MapOverlay(context: Context) : View(context) {
    /**
     * Last projector given to update; until one is set, nothing renders or draws.
     */
    var projector: Projector? = null
    /**
     * The bitmap the next render draws into; it trades places with front when that render
     * finishes.
     */
    var back: Bitmap? = null
    /**
     * The bitmap of the last finished render, which onDraw draws.
     */
    var front: Bitmap? = null
    /**
     * Callbacks run in list order on the computation thread, each drawing onto the cleared back
     * bitmap with the projector that render captured.
     */
    val onRender = ArrayList<Canvas.(Projector) -> Unit>()
    var renderedAt: GeoCoordinateBounds? = null
    /**
     * Shared by every render and touched only on the computation thread, one render at a time.
     */
    val canvas: Canvas = Canvas()
    val stage = AtomicInteger(0)
    /**
     * These three objects are reused on every draw rather than allocated in onDraw.
     */
    val imageMatrix = Matrix()
    val rectFA = RectF()
    val rectFB = RectF()

    fun update(projector: Projector) {
        this.projector = projector
        startRefresh()
    }
    fun update() {
        startRefresh()
    }

    /**
     * Reallocates both buffers at the new size; an unchanged size keeps the current ones.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if(front?.width == w && front?.height == h) return
        front?.recycle()
        // The back buffer stays intact while a render is still drawing into it.
        if (stage.get() != 1) back?.recycle()
        front = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    }

    fun startRefresh() {
        val projector = this.projector ?: return
        invalidate()
        val back = this.back ?: return
        // A request made while a render is running or waiting to be drawn returns here without
        // rendering.
        if (!stage.compareAndSet(0, 1)) return
        Schedulers.computation().scheduleDirect {
            canvas.setBitmap(back)
            // After a swap, back holds the previous frame, so it is cleared to transparent before
            // drawing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            for(it in onRender) it(canvas, projector)
            canvas.setBitmap(null)
            AndroidSchedulers.mainThread().scheduleDirect {
                // Records the bounds of the projector this render used, which onDraw compares with
                // the current bounds.
                renderedAt = projector.visibleBounds
                val older = front
                front = back
                // A buffer left from before a resize is replaced by one of the current size.
                this.back = older?.takeIf { it.width == width && it.height == height }
                    ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { older?.recycle() }
                // Marks the render as finished; the next onDraw moves stage back to 0.
                stage.compareAndSet(1, 2)
                postInvalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val front = front ?: return
        val projector = projector ?: return
        val visible = projector.visibleBounds
        val old = renderedAt ?: return
        // The same width and height, within 0.00001, means the map only panned or did not move;
        // otherwise it zoomed and the bitmap is scaled.
        if (Math.abs(visible.width - old.width) < 0.00001 && Math.abs(visible.height - old.height) < 0.00001) {
            if (Math.abs(visible.northeast.latitude - old.northeast.latitude) < 0.00001 &&
                Math.abs(visible.northeast.longitude - old.northeast.longitude) < 0.00001
            ) {
                canvas.drawBitmap(front, 0f, 0f, null)
            } else {
                // Offsets the bitmap by how far the old northeast corner has moved on screen. For
                // example, if the old corner now projects to x 1100 and the current one to x 1080,
                // the bitmap is drawn 20 px to the right.
                canvas.drawBitmap(
                    front,
                    projector.convertToX(old.northeast) - projector.convertToX(visible.northeast),
                    projector.convertToY(old.northeast) - projector.convertToY(visible.northeast),
                    null
                )
            }
        } else {
            // rectFA is where the rendered bounds now sit on screen, and rectFB is the visible
            // bounds on screen; min and max order the corners whatever direction the projection's
            // axes run.
            imageMatrix.reset()
            rectFA.set(
                min(projector.convertToX(old.southwest), projector.convertToX(old.northeast)),
                min(projector.convertToY(old.southwest), projector.convertToY(old.northeast)),
                max(projector.convertToX(old.southwest), projector.convertToX(old.northeast)),
                max(projector.convertToY(old.southwest), projector.convertToY(old.northeast))
            )
            rectFB.set(
                min(projector.convertToX(visible.southwest), projector.convertToX(visible.northeast)),
                min(projector.convertToY(visible.southwest), projector.convertToY(visible.northeast)),
                max(projector.convertToX(visible.southwest), projector.convertToX(visible.northeast)),
                max(projector.convertToY(visible.southwest), projector.convertToY(visible.northeast))
            )
            // Maps the visible rectangle, which spans the bitmap's full extent, onto rectFA,
            // keeping the aspect ratio. So a zoom-out that halves rectFA draws the bitmap at half
            // size, centred in rectFA.
            imageMatrix.setRectToRect(rectFB, rectFA, Matrix.ScaleToFit.CENTER)
            canvas.drawBitmap(front, imageMatrix, null)
        }
        // Only a finished render is cleared here; draws made during a render leave stage at 1.
        stage.compareAndSet(2, 0)
    }
}
