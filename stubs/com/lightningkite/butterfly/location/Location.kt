// Stand-in for com.lightningkite.butterfly.location (butterfly library): coordinates, addresses
// and geocoding through android.location.Geocoder.
package com.lightningkite.butterfly.location

import android.location.Geocoder
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

data class GeoCoordinate(val latitude: Double, val longitude: Double)

class GeoAddress(val coordinate: GeoCoordinate?)

/** Looks [address] up with the platform geocoder, off the main thread; results arrive on the main thread. */
fun ActivityAccess.geocode(address: String, maxResults: Int = 1): Single<List<GeoAddress>> {
    val geocoder = Geocoder(context)
    return Single.fromCallable {
        @Suppress("DEPRECATION")
        (geocoder.getFromLocationName(address, maxResults) ?: listOf()).map {
            GeoAddress(if (it.hasLatitude() && it.hasLongitude()) GeoCoordinate(it.latitude, it.longitude) else null)
        }
    }.subscribeOn(Schedulers.io()).observeOn(HttpClient.responseScheduler)
}
