/*
 * Describes which device platforms are registered, as nullable flags that default to false.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable

data class RegisteredDevice(
        override var id: Long = NO_ID,
        @JsonProperty("has_mac") val hasMac: Boolean? = false,
        @JsonProperty("has_windows") val hasWindows: Boolean? = false,
        @JsonProperty("has_android") val hasAndroid: Boolean? = false,
        @JsonProperty("has_ios") val hasIos: Boolean? = false,
        @JsonProperty("has_other") val others: Boolean? = false
) : Codable, HasId
