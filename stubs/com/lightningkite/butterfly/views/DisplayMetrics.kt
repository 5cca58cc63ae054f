// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.util.DisplayMetrics
import com.lightningkite.butterfly.android.ActivityAccess

val ActivityAccess.displayMetrics: DisplayMetrics get() = context.resources.displayMetrics
