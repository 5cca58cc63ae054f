/*
 * True only while working is set and the alert list is non-null and non-empty.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.Alert

internal object WorkingWithAlerts : (Boolean, List<Alert>?) -> Boolean {
    override fun invoke(working: Boolean, alerts: List<Alert>?): Boolean = working && (alerts?.isNotEmpty() ?: false)
}
