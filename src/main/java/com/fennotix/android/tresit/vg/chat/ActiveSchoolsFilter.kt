/*
 * Turns a possibly null school list into only the active schools, sorted by name; a null list
 * gives an empty list.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.AlertStatusEnum
import com.fennotix.android.tresit.model.School

internal object ActiveSchoolsFilter : (List<School>?) -> List<School>{
    override fun invoke(list: List<School>?): List<School> =
        list?.sortedWith(SchoolNameComparator)
            ?.filter{ it.status == AlertStatusEnum.Active }
            ?: emptyList()
}
