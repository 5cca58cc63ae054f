// Stand-in for com.google.android.gms.maps (Play services maps, not served here): GoogleMap,
// GoogleMapOptions, CameraUpdate(Factory), Projection and OnMapReadyCallback. The camera (target,
// zoom) is kept here and projected with Web Mercator: at zoom z the world is 256 dp * 2^z wide.
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.sin

/** Web Mercator in world units: x and y both run 0..1, y growing southwards. */
internal object Mercator {
    private const val MAX_LAT = 85.05112878

    fun x(longitude: Double): Double = (longitude + 180.0) / 360.0
    fun y(latitude: Double): Double {
        val s = sin(Math.toRadians(latitude.coerceIn(-MAX_LAT, MAX_LAT)))
        return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
    }
    fun longitude(x: Double): Double = x * 360.0 - 180.0
    fun latitude(y: Double): Double = Math.toDegrees(2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2)

    fun worldSize(zoom: Float, density: Float): Double = 256.0 * density * 2.0.pow(zoom.toDouble())
}

internal const val MIN_ZOOM = 0f
internal const val MAX_ZOOM = 21f

class GoogleMapOptions {
    internal var rotateGestures = true
    internal var tiltGestures = true

    fun rotateGesturesEnabled(enabled: Boolean): GoogleMapOptions = apply { rotateGestures = enabled }
    fun tiltGesturesEnabled(enabled: Boolean): GoogleMapOptions = apply { tiltGestures = enabled }
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

/** Works out the new camera from the current one and the view size in pixels. */
class CameraUpdate internal constructor(
    internal val resolve: (current: CameraPosition, width: Int, height: Int, density: Float) -> CameraPosition
)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float): CameraUpdate = CameraUpdate { _, _, _, _ -> CameraPosition(target, zoom) }

    /** Centres [bounds] and picks the largest zoom that fits it inside the view less [padding] px each side. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate { _, width, height, density ->
        val west = Mercator.x(bounds.southwest.longitude)
        var east = Mercator.x(bounds.northeast.longitude)
        if (east < west) east += 1.0
        val north = Mercator.y(bounds.northeast.latitude)
        val south = Mercator.y(bounds.southwest.latitude)
        val fitX = maxOf(1, width - 2 * padding) / ((east - west) * Mercator.worldSize(0f, density))
        val fitY = maxOf(1, height - 2 * padding) / ((south - north) * Mercator.worldSize(0f, density))
        CameraPosition(
            LatLng(Mercator.latitude((north + south) / 2), Mercator.longitude((west + east) / 2)),
            log2(minOf(fitX, fitY)).toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM)
        )
    }
}

/** A snapshot of the camera over a view of [width] x [height] px. */
class Projection internal constructor(
    private val camera: CameraPosition,
    private val width: Int,
    private val height: Int,
    density: Float
) {
    private val world = Mercator.worldSize(camera.zoom, density)
    private val centerX = Mercator.x(camera.target.longitude) * world
    private val centerY = Mercator.y(camera.target.latitude) * world

    fun fromScreenLocation(point: Point): LatLng = LatLng(
        Mercator.latitude((centerY + point.y - height / 2.0) / world),
        Mercator.longitude((centerX + point.x - width / 2.0) / world)
    )

    fun toScreenLocation(location: LatLng): Point = Point(
        (Mercator.x(location.longitude) * world - centerX + width / 2.0).toInt(),
        (Mercator.y(location.latitude) * world - centerY + height / 2.0).toInt()
    )

    val visibleRegion: VisibleRegion
        get() = VisibleRegion(LatLngBounds(fromScreenLocation(Point(0, height)), fromScreenLocation(Point(width, 0))))
}

/** The map a [MapView] hosts: the camera, the listeners, and the style it was given. */
class GoogleMap internal constructor(private val view: MapView) {
    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
        private set
    var mapStyle: MapStyleOptions? = null
        private set
    private var targetBounds: LatLngBounds? = null
    private var clickListener: OnMapClickListener? = null
    private var moveListener: OnCameraMoveListener? = null
    private var idleListener: OnCameraIdleListener? = null

    private val density: Float get() = view.resources.displayMetrics.density

    val projection: Projection get() = Projection(cameraPosition, view.width, view.height, density)

    fun setOnMapClickListener(listener: OnMapClickListener?) { clickListener = listener }
    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) { moveListener = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { idleListener = listener }

    fun setMapStyle(style: MapStyleOptions?): Boolean {
        mapStyle = style
        view.invalidate()
        return true
    }

    /** Keeps the camera target inside [bounds] (null lifts the limit). */
    fun setLatLngBoundsForCameraTarget(bounds: LatLngBounds?) {
        targetBounds = bounds
        place(cameraPosition)
        idleListener?.onCameraIdle()
    }

    fun moveCamera(update: CameraUpdate) {
        place(update.resolve(cameraPosition, view.width, view.height, density))
        moveListener?.onCameraMove()
        idleListener?.onCameraIdle()
    }

    /** The stand-in has no animation: the camera jumps to the new position. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    private fun place(position: CameraPosition) {
        val limit = targetBounds
        val target = if (limit == null) position.target else LatLng(
            position.target.latitude.coerceIn(limit.southwest.latitude, limit.northeast.latitude),
            position.target.longitude.coerceIn(limit.southwest.longitude, limit.northeast.longitude)
        )
        cameraPosition = CameraPosition(target, position.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM))
        view.invalidate()
    }

    internal fun click(x: Float, y: Float) {
        clickListener?.onMapClick(projection.fromScreenLocation(Point(x.toInt(), y.toInt())))
    }

    /** Moves the camera so the content follows a finger moved by (-dx, -dy) px. */
    internal fun panBy(dx: Float, dy: Float) {
        val p = projection
        val target = p.fromScreenLocation(Point((view.width / 2f + dx).toInt(), (view.height / 2f + dy).toInt()))
        place(CameraPosition(target, cameraPosition.zoom))
        moveListener?.onCameraMove()
    }

    /** Zooms by [scale], keeping the point under (focusX, focusY) in place. */
    internal fun zoomBy(scale: Float, focusX: Float, focusY: Float) {
        val focus = projection.fromScreenLocation(Point(focusX.toInt(), focusY.toInt()))
        val zoom = (cameraPosition.zoom + log2(scale)).coerceIn(MIN_ZOOM, MAX_ZOOM)
        val after = Projection(CameraPosition(cameraPosition.target, zoom), view.width, view.height, density)
        val moved = after.toScreenLocation(focus)
        val center = after.fromScreenLocation(
            Point((view.width / 2f + moved.x - focusX).toInt(), (view.height / 2f + moved.y - focusY).toInt())
        )
        place(CameraPosition(center, zoom))
        moveListener?.onCameraMove()
    }

    internal fun gestureEnded() {
        idleListener?.onCameraIdle()
    }

    internal fun clearListeners() {
        clickListener = null
        moveListener = null
        idleListener = null
    }
}
