package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

/**
 * Stores the chosen school in the session's schoolFilter, replacing any earlier selection.
 */
internal class SchoolFilterSetter(val vg: SessionVG) : (School) -> Unit {
    override fun invoke(it: School) {
        vg.schoolFilter.value = it
    }
}
