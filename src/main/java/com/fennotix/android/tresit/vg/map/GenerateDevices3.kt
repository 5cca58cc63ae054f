/*
 * Consumer of a boxed device shape list that only reads its value.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.map.DeviceGeoShape

val GenerateDevices3 = fun(boxed: Box<List<DeviceGeoShape>?>) {
    boxed.value
}
