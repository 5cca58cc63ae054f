/*
 * Orders schools by name with compareValues, so a null name, if one occurs, sorts before any
 * non-null name.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.School

import java.util.Comparator

import kotlin.comparisons.compareValues

object SchoolNameComparator : Comparator<School> {
    override fun compare(schoolA: School, schoolB: School): Int {
        return compareValues(schoolA.name, schoolB.name)
    }

}
