// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.view.View
import androidx.core.content.ContextCompat
import java.util.WeakHashMap

private val backgroundColorResources = WeakHashMap<View, Int>()

/** Background colour given as a colour resource (kept apart from setBackgroundColorResource: JVM names clash). */
var View.backgroundColorResource: Int
    get() = backgroundColorResources[this] ?: 0
    set(value) {
        backgroundColorResources[this] = value
        setBackgroundColor(ContextCompat.getColor(context, value))
    }
