/*
 * School name for display, or "-" when the school or its name is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.School

object ConversationDetailHistoryVGGenerate5SchoolNames1 : (School?) -> String {
    override fun invoke(school: School?): String {
        return school?.name ?: "-"
    }
}
