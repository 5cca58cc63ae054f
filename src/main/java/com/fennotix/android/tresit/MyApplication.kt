/*
 * Registers the notification channels, then initializes Firebase, when the application process
 * starts.
 */
package com.fennotix.android.tresit

import com.google.firebase.FirebaseApp
import com.lightningkite.butterfly.android.ButterflyApplication

class MyApplication : ButterflyApplication() {
    override fun onCreate() {
        super.onCreate()
        FcmService.makeChannels(this)
        FirebaseApp.initializeApp(this)
    }
}
