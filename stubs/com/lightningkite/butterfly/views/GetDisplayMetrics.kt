// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.util.DisplayMetrics
import com.lightningkite.butterfly.android.ActivityAccess

/** Function form (kept apart from the displayMetrics property: same JVM signature). */
fun ActivityAccess.getDisplayMetrics(): DisplayMetrics = context.resources.displayMetrics
