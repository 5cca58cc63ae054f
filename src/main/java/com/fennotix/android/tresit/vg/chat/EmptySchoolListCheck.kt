/*
 * Reports whether a school list has no entries, returning true when empty.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.School

internal object EmptySchoolListCheck : (List<School>) -> Boolean {
    override fun invoke(it: List<School>): Boolean = it.isEmpty()
}
