// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

import android.content.Context
import android.content.SharedPreferences
import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.lightningkite.butterfly.net.HttpClient

/** Key-value storage; values are kept as JSON strings written with HttpClient.mapper. */
object Preferences {
    val sharedPreferences: SharedPreferences
        get() = HttpClient.appContext.let { it.getSharedPreferences(it.packageName + "_preferences", Context.MODE_PRIVATE) }

    inline fun <reified T> get(key: String): T? =
        sharedPreferences.getString(key, null)?.let { HttpClient.mapper.readValue(it, jacksonTypeRef<T>()) }

    inline fun <reified T> set(key: String, value: T) {
        sharedPreferences.edit().putString(key, HttpClient.mapper.writeValueAsString(value)).apply()
    }

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
