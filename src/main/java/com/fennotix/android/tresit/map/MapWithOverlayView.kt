/*
 * Stacks a Google MapView with a MapOverlay on top and turns map camera events into overlay
 * re-renders. configure adds both children and registers the render callback. Once the map is
 * ready, it installs click, move and idle listeners that hand the overlay a fresh
 * GoogleMapProjector. setBounds restricts the camera to the given bounds and either restores the
 * last saved camera position from shared preferences or fits the bounds. Only after setBounds has
 * run does the idle listener save the position.
 */
package com.fennotix.android.tresit.map

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.fasterxml.jackson.core.type.TypeReference
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.maps.bind
import com.lightningkite.butterfly.maps.toButterfly
import com.lightningkite.butterfly.maps.toMaps
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.toJsonString

class MapWithOverlayView : FrameLayout {
    private val mapView: MapView
    private val overlay: MapOverlay

    /**
     * Rotation and tilt gestures are off, keeping the map flat and unrotated, as onDraw's
     * axis-aligned shift and scale of the overlay bitmap expects.
     */
    constructor(context: Context) : super(context) {
        mapView = MapView(context, GoogleMapOptions()
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false))
        overlay = MapOverlay(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mapView = MapView(context, GoogleMapOptions()
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false))
        overlay = MapOverlay(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mapView = MapView(context, GoogleMapOptions()
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false))
        overlay = MapOverlay(context)
    }

    /**
     * Set by setBounds; until then savePosition stores nothing, so camera idles before setBounds
     * don't overwrite the saved position.
     */
    private var bounded = false
    fun configure(
        dependency: ActivityAccess,
        style: String? = null,
        onClick: (GeoCoordinate) -> Unit = {},
        render: Canvas.(Projector) -> Unit = {}
    ) {
        // The overlay is added second, so it draws above the map and covers the same area.
        addView(mapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mapView.bind(dependency, style)

        // Appends to the overlay's callbacks, so each configure call adds another render pass.
        overlay.onRender += render

        fun savePosition(map: GoogleMap) {
            if (!bounded) return
            // Target and zoom are stored as separate JSON strings, which setBounds reads back.
            Preferences.sharedPreferences.edit().putString(lastLocationKey, map.cameraPosition.target.toButterfly().toJsonString()).apply()
            Preferences.sharedPreferences.edit().putString(lastZoomKey, map.cameraPosition.zoom.toJsonString()).apply()
        }

        mapView.getMapAsync {
            // Listeners are installed in a task posted to the view's thread; the final invalidate
            // draws whatever front currently holds.
            post {
                it.setOnMapClickListener { onClick(it.toButterfly()) }
                // Every camera move hands the overlay a new projector, which starts a render
                // unless one is already running or waiting to be drawn.
                it.setOnCameraMoveListener { overlay.update(GoogleMapProjector(it)) }
                it.setOnCameraIdleListener {
                    overlay.update(GoogleMapProjector(it))
                    savePosition(it)
                }
                overlay.invalidate()
            }
        }
    }

    fun setBounds(geoCoordinateBounds: GeoCoordinateBounds) {
        // A missing or unparsable value becomes null; parse errors are only printed.
        val savedLocation: GeoCoordinate? = Preferences.sharedPreferences.getString(lastLocationKey, null)?.let {
            try {
                HttpClient.mapper.readValue(it, object : TypeReference<GeoCoordinate>() {})
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val savedZoom: Float? = Preferences.sharedPreferences.getString(lastZoomKey, null)?.let {
            try {
                HttpClient.mapper.readValue(it, object : TypeReference<Float>() {})
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // The saved camera is restored only when both values exist and the saved target lies
        // inside the new bounds; otherwise the view fits the bounds.
        if (savedLocation != null && savedZoom != null && geoCoordinateBounds.contains(savedLocation)) {
            //Restore last position
            post {
                mapView.getMapAsync {
                    it.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            savedLocation.toMaps(),
                            savedZoom
                        )
                    )
                }
            }
        } else {
            post {
                // newLatLngBounds with padding needs a map that has been laid out, so a zero-sized
                // view skips this move. The padding is 24 dp in pixels, for example 48 px at
                // density 2.
                if (
                    mapView.width > 0 &&
                    mapView.height > 0
                ) mapView.getMapAsync {
                    it.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            geoCoordinateBounds.toMaps(),
                            (context.resources.displayMetrics.density * 24).toInt()
                        )
                    )
                }
            }
        }
        // Keeps the camera target inside the bounds for all later gestures and moves.
        mapView.getMapAsync {
            it.setLatLngBoundsForCameraTarget(geoCoordinateBounds.toMaps())
        }
        // Enables savePosition; this is set synchronously, before the posted camera moves run.
        bounded = true
    }

    fun requestRedraw() {
        // Renders again with the overlay's last projector, for when the render output changed but
        // the camera did not.
        overlay.update()
    }

    fun focus(bounds: GeoCoordinateBounds) {
        // Animates to the bounds with the same 24 dp padding, leaving the camera restriction set
        // by setBounds unchanged.
        post {
            mapView.getMapAsync {
                it.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds.toMaps(),
                        (context.resources.displayMetrics.density * 24).toInt()
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Shared-preference keys for the saved camera target and zoom.
         */
        const val lastLocationKey = "com.fennotix.android.tresit.map.MapWithOverlayView.location"
        const val lastZoomKey = "com.fennotix.android.tresit.map.MapWithOverlayView.zoom"
    }
}
