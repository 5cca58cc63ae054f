/*
 * Clears the notifications for a list of alerts: each alert id is converted to an Int and the
 * whole list goes to cleanAlertNotifications with the activity.
 */
package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.cleanAlertNotifications
import com.fennotix.android.tresit.model.Alert

internal class AlertNotificationCleaner(private val access: ActivityAccess) : (List<Alert>) -> Unit {
    override fun invoke(it: List<Alert>) {
        cleanAlertNotifications(
            access,
            it.map { it.id.toInt() })
    }
}
