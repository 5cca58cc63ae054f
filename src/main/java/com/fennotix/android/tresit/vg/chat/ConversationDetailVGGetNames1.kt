/*
 * Removes the "Default" placeholder entries from a list of location names.
 */
package com.fennotix.android.tresit.vg.chat

internal object ConversationDetailVGGetNames1 : Function1<List<String>, List<String>> {
    override fun invoke(it: List<String>): List<String> = it.filterNot { it == "Default" }
}
