package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

/**
 * Reports whether a school is selected; a null school gives false.
 */
internal object NotNullSchool : (School?) -> Boolean {
    override fun invoke(it: School?): Boolean {
        return it != null
    }
}
