/*
 * True if the flag is set or the alert list holds at least one alert.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.Alert

internal object AlertsPresentOrFlag :(Boolean, List<Alert>?)->Boolean{
    override fun invoke(default: Boolean, value: List<Alert>?): Boolean {
        return default || !value.isNullOrEmpty()
    }
}
