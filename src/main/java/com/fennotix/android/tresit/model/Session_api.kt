/*
 * Signs the user out by first posting the device push token with the still-open session. It then
 * clears the stored session and PIN preference, closes the API and resets navigation to the
 * landing screen.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Platform
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.fcm.Notifications
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.vg.PinCreateVG
import com.fennotix.android.tresit.vg.auth.LandingScreenVG

fun SessionApi.logOut() {
    // This call must come before close(), because it uses this.session. With no push token,
    // nothing is posted.
    Notifications.notificationToken.value?.let { pushToken ->
        this.rawApi.postFirebaseToken(
                this.session, FirebaseMessagingToken(
                token = pushToken,
                platform = Platform.current.name,
                appVersion = "5.8.43"
        )
        ).callDisplayingError()
    }
    Preferences.remove(Session.key)
    close()
    // Removing the PIN key means the next sign-in starts without the PIN stored for the earlier
    // user.
    Preferences.remove(PinCreateVG.prefKey)
    // Resetting the root stack drops every screen that belonged to the signed-out session.
    root.reset(LandingScreenVG(dialog, root, root))
}
