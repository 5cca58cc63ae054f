/*
 * Gives the school's name, or a dash when there is no school or no name.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.School

internal object SchoolNameOrDash : Function1<School?, String> {
    override fun invoke(school: School?): String = school?.name ?: "-"
}
