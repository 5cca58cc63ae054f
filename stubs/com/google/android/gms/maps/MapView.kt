// Stand-in for com.google.android.gms.maps.MapView (Play services maps, not served here): a plain
// FrameLayout host with a solid placeholder background (no tiles). It keeps a GoogleMap, delivers it
// through getMapAsync on the main thread once created, and turns taps, drags and pinches into map
// clicks and camera moves.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

class MapView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, options: GoogleMapOptions?) : super(context) {
        options?.let { this.options = it }
    }

    internal var options = GoogleMapOptions()
        private set
    private val map = GoogleMap(this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pending = ArrayList<OnMapReadyCallback>()
    private var created = false
    private var resumed = false
    private var destroyed = false
    private var moving = false

    init {
        setBackgroundColor(0xFFE6E2D6.toInt())
        setWillNotDraw(false)
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (destroyed) return
        if (created) mainHandler.post { if (!destroyed) callback.onMapReady(map) } else pending.add(callback)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        if (created || destroyed) return
        created = true
        pending.forEach { getMapAsync(it) }
        pending.clear()
    }

    fun onResume() { resumed = true }
    fun onPause() { resumed = false }

    fun onDestroy() {
        resumed = false
        destroyed = true
        pending.clear()
        map.clearListeners()
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            map.click(e.x, e.y)
            return true
        }
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            moving = true
            map.panBy(distanceX, distanceY)
            return true
        }
    })

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            moving = true
            map.zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!created || !resumed) return false
        pinch.onTouchEvent(event)
        if (!pinch.isInProgress) gestures.onTouchEvent(event)
        if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) && moving) {
            moving = false
            map.gestureEnded()
        }
        return true
    }
}
