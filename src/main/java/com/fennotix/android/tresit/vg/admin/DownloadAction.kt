/*
 * Wraps a download as a no-argument action: each call asks the activity access to download the
 * file at the stored URL.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.downloadFile

internal class DownloadAction(val dependency: ActivityAccess, val url: String) : ()->Unit {
    override inline fun invoke() {
        dependency.downloadFile(url)
    }
}
