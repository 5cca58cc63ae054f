// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** What a screen may use of its host: built by ButterflyActivity. */
interface ActivityAccess {
    val context: Context
    val activity: Activity?

    /** Starts [intent] and hands its result to [onResult] (plumbing behind views.startIntent). */
    fun startForResult(intent: Intent, options: Bundle?, onResult: (resultCode: Int, data: Intent?) -> Unit)
}
