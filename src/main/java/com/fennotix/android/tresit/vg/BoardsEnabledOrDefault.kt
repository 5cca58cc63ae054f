/*
 * Returns a school's boardsEnabled flag, or the supplied default when the school is null.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

internal object BoardsEnabledOrDefault :(Boolean, School?)->Boolean{
    override fun invoke(default: Boolean, value: School?): Boolean {
        return value?.boardsEnabled ?: default
    }
}
