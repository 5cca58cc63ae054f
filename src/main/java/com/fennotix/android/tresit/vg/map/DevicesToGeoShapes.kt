/*
 * Converts a nullable device list into map shapes, placing each shape at the device's own latitude
 * and longitude.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.location.GeoCoordinate
import com.fennotix.android.tresit.map.DeviceGeoShape
import com.fennotix.android.tresit.model.Device

val DevicesToGeoShapes = fun (devices: List<Device>?): List<DeviceGeoShape>? {
    // A null list gives null. Any device missing latitude or longitude is dropped, so three
    // devices with one lacking longitude give two shapes.
    return devices?.mapNotNull {
        it.latitude?.let { lat ->
            it.longitude?.let { lng ->
                DeviceGeoShape(it, GeoCoordinate(lat, lng))
            }
        }
    }
}
