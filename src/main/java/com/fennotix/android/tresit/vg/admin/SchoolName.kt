/*
 * Gives a school's name, or an empty string when none is given.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.School

object SchoolName : (School?) -> String {
    override fun invoke(school: School?): String {
        return school?.name ?: ""
    }
}
