// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import com.lightningkite.butterfly.android.ActivityAccess

/** Receiver-less form (kept apart from ActivityAccess.getString: same JVM signature). */
fun getString(dependency: ActivityAccess, resource: Int): String = dependency.context.getString(resource)
