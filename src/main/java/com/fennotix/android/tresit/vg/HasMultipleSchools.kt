/*
 * True only for more than one school; a null list counts as zero.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

internal object HasMultipleSchools : (List<School>?) -> Boolean {
    override fun invoke(list: List<School>?): Boolean= (list?.size ?: 0) > 1
}
