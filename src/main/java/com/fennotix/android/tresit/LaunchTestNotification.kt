/*
 * Two helpers around alert notifications: one fires a placeholder alert through the same path as a
 * push message. The other clears stale notifications and, when no alert is ongoing, rechecks Do
 * Not Disturb bypass.
 */
package com.fennotix.android.tresit

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.toJsonString
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.School

fun launchTestNotification() {
    val alert = com.fennotix.android.tresit.model.Alert(
            id = 9999999L,
            school = 9999999L,
            name = 9999999L
    )
    val alertType = com.fennotix.android.tresit.model.AlertType(
            id = 9999999L,
            school = 9999999L,
            name = "Test Alert"
    )
    val school = com.fennotix.android.tresit.model.School(
            id = 9999999L,
            name = "Test School"
    )
    // Serializes the placeholder models into the JSON strings runAlert parses. With no title or
    // body keys, the notification shows "Test Alert" and "Test School" under id 9999999.
    FcmService.runAlert(HttpClient.appContext, mapOf(
            "alert_type" to alertType.toJsonString(),
            "school" to school.toJsonString(),
            "alert_model" to alert.toJsonString(),
            "start" to "true"
    ))
}

inline fun cleanAlertNotifications(dependency: ActivityAccess, ongoing: List<Int>) {
    val notificationManager: NotificationManager = HttpClient.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        // activeNotifications needs API 23, so older devices skip the clean-up. Any active id
        // missing from ongoing is cancelled; for example, ongoing [5] removes ids 1 and 9 and
        // keeps 5.
        for (active in notificationManager.activeNotifications) {
            if (active.id !in ongoing) notificationManager.cancel(active.id)
        }
    }
    if(ongoing.isEmpty()) {
        FcmService.configureChannels(dependency.context)
    }
}
