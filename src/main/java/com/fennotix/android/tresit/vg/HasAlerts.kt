/*
 * True only when the alert list is non-null and holds at least one alert.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.Alert

internal object HasAlerts: (List<Alert>?)->Boolean{
    override fun invoke(it: List<Alert>?): Boolean = it?.run { count() > 0 } == true
}
