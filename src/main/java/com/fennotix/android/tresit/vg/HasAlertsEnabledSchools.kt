/*
 * True when any school in the list has alertsEnabled; a null or empty list gives false.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

internal object HasAlertsEnabledSchools :(List<School>?)->Boolean{
    override fun invoke(it: List<School>?): Boolean = it?.any { it.alertsEnabled } == true
}
