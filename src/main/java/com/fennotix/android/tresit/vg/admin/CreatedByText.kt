/*
 * Builds a "name at time" line for an alert history entry, falling back to Unknown for a missing
 * user and to sometime for a missing history or creation time.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.User

object CreatedByText : (User?, AlertHistory?) -> String {
    override fun invoke(user: User?, alertHistory: AlertHistory?): String {
        return "${user?.name ?: "Unknown"} at ${
            alertHistory?.created?.let {
                it.format(
                    ClockPartSize.Short,
                    ClockPartSize.Short
                )
            } ?: "sometime"
        }"
    }
}
