/*
 * Turns a nullable string into a non-null one, with empty replacing null.
 */
package com.fennotix.android.tresit.vg.admin

object ConversationDetailHistoryVGGenerate6 : (String?) -> String {
    override fun invoke(text: String?): String {
        return text ?: ""
    }
}
