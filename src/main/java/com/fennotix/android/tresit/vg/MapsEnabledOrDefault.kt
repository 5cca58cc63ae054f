/*
 * Uses the school's mapsEnabled value and falls back to the given flag when there is no school or
 * that value is null.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

private object MapsEnabledOrDefault: (Boolean, School?) -> Boolean? {
    override fun invoke(you: Boolean, school: School?): Boolean? = school?.mapsEnabled ?: you
}
