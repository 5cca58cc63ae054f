/*
 * Turns the selected school, if any, into an alert-history filter limited to that school's id, or
 * returns null when no school is chosen. It prints the school name to standard output on every
 * call.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.model.AlertHistoryDetailed
import com.fennotix.android.tresit.model.School

internal object SchoolApiFilterFactory : (School?) -> ApiFilter<AlertHistoryDetailed>? {
    override fun invoke(school: School?): ApiFilter<AlertHistoryDetailed>? {
        println("yeah boy this is triggered:" + school?.name)
        if (school != null) {
            return AlertHistoryDetailed.schoolIn(listOf(school.id))
        } else {
            return null
        }
    }
}
