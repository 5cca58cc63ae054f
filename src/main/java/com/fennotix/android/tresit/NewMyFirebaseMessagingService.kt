package com.fennotix.android.tresit

import com.google.firebase.messaging.FirebaseMessagingService
import com.lightningkite.butterfly.fcm.Notifications
import com.lightningkite.butterfly.views.ViewGenerator

/**
 * Base of the app's push service (FcmService). A new push token goes to
 * Notifications.notificationToken, from where SessionVG uploads it. MainActivity hands in its main
 * view generator with setMain.
 */
abstract class NewMyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        var mainGenerator: ViewGenerator? = null

        fun setMain(main: ViewGenerator) {
            mainGenerator = main
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (Notifications.notificationToken.value != token) Notifications.notificationToken.value = token
    }
}
