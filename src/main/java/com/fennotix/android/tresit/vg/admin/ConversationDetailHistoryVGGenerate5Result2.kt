/*
 * Identity mapping that returns the given text unchanged.
 */
package com.fennotix.android.tresit.vg.admin

object ConversationDetailHistoryVGGenerate5Result2 : (String) -> String {
    override fun invoke(text: String): String = text
}
