/*
 * Joins up to three names other than the current user's, comma-separated; e.g. [Ann, Me, Bo, Cy,
 * Di] gives "Ann, Bo, Cy".
 */
package com.fennotix.android.tresit.vg.admin

class ConversationDetailHistoryVGGenerate5Result1(
    private val vg: ConversationDetailHistoryVG
) : (List<String>) -> String {
    override fun invoke(names: List<String>): String {
        return names.filter { it != vg.session.me.value?.name }.take(3).joinToString()
    }
}
