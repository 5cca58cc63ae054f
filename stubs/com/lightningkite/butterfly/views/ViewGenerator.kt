// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess

/** A screen: builds its view on demand. */
abstract class ViewGenerator {
    abstract fun generate(dependency: ActivityAccess): View
    open val title: String get() = ""
    open val titleString: ViewString get() = ViewStringRaw(title)
    open fun onBackPressed(): Boolean = false

    /** An empty screen: the placeholder a stack is reset to when there is nothing to show. */
    class Default : ViewGenerator() {
        override fun generate(dependency: ActivityAccess): View = View(dependency.context)
    }
}

interface HasBackAction {
    fun onBackPressed(): Boolean
}

interface EntryPoint {
    fun handleDeepLink(schema: String, host: String, path: String, params: Map<String, String>) {}
}
