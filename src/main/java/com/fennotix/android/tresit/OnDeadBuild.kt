/*
 * Shows the unsupported-version dialog at most once per process; a top-level flag suppresses
 * repeat calls until restart.
 */
package com.fennotix.android.tresit

import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.showDialog

private var deadBuildMessageShown = false

fun onDeadBuild() {
    if(deadBuildMessageShown)
        return
    showDialog( ViewStringResource(R.string.version_not_supported))
    deadBuildMessageShown = true
}
