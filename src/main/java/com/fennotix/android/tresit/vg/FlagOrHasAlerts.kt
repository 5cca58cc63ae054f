/*
 * True when the flag is set or the alert list is non-null and non-empty.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.Alert

private object FlagOrHasAlerts : (Boolean, List<Alert>?) -> Boolean {
    override fun invoke(flag: Boolean, alerts: List<Alert>?): Boolean = flag || (alerts?.isNotEmpty() ?: false)
}
