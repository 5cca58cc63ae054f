package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.log

/**
 * Success callback for the FCM token upload; logs one info line under the SessionVG tag.
 */
internal object FcmUploadSuccessLogger : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        log.i("SessionVG", "Uploading FCM: Upload success!")
    }
}
