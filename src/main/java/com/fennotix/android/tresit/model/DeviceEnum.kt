/*
 * Lists device platforms as a codable enum with a catch-all value.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

enum class DeviceEnum : Codable {
    WINDOWS,
    MAC,
    IOS,
    ANDROID,
    OTHER
}
