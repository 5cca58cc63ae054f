/*
 * Shows an alert history's cancel reason, or a dash when either is missing.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.AlertHistory

object CancelReasonText : (AlertHistory?) -> String {
    override fun invoke(alertHistory: AlertHistory?): String {
        return alertHistory?.cancelReason ?: "-"
    }
}
