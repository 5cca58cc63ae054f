// Stand-in for com.lightningkite.butterfly.maps (butterfly library): MapView lifecycle binding and
// conversions between LatLng and GeoCoordinate.
package com.lightningkite.butterfly.maps

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.rx.removed
import io.reactivex.disposables.Disposables

/**
 * Forwards the activity's lifecycle (create, resume, pause, destroy) to the map view until the view
 * is removed, and applies [style] (map style JSON) when given.
 */
fun MapView.bind(dependency: ActivityAccess, style: String? = null) {
    val owner = dependency.activity as? LifecycleOwner
    if (owner == null) {
        onCreate(null)
        onResume()
    } else {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> onCreate(null)
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_DESTROY -> onDestroy()
                else -> {}
            }
        }
        owner.lifecycle.addObserver(observer)
        removed.call(Disposables.fromAction {
            owner.lifecycle.removeObserver(observer)
            onPause()
            onDestroy()
        })
    }
    style?.let { json -> getMapAsync { it.setMapStyle(MapStyleOptions(json)) } }
}

fun LatLng.toButterfly(): GeoCoordinate = GeoCoordinate(latitude, longitude)

fun GeoCoordinate.toMaps(): LatLng = LatLng(latitude, longitude)
