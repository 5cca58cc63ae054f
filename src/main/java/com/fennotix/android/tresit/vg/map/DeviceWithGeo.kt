/*
 * Pairs a device with its geographic coordinate as a plain value type.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.location.GeoCoordinate
import com.fennotix.android.tresit.model.Device

data class DeviceWithGeo(
        val device: Device,
        val geo: GeoCoordinate
)
