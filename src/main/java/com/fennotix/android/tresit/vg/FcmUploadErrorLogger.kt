package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.log

/**
 * Error callback for the FCM token upload that logs the failure at error level under the SessionVG
 * tag.
 */
internal object FcmUploadErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        log.e("SessionVG", "Uploading FCM: Failed to upload token: " + it)
    }
}
