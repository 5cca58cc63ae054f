/*
 * The same test as HasMultipleSchools: more than one school, with a null list counted as none.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

private object OnBackPressedHasMultipleSchools : (List<School>?) -> Boolean {
    override fun invoke(schools: List<School>?): Boolean = (schools?.size ?: 0) > 1
}
