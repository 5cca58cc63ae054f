/*
 * Opens a chat directly when exactly one thread has an alert and matches the current school
 * filter, passing along whether a chat subview exists.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.layouts.MessagesXml
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.School

private class MessagesVgGenerate2Action(
    private val threads: List<ChatThread>,
    private val vg: MessagesVG,
    private val xml: MessagesXml
) : () -> Unit {
    override fun invoke() {
        val fil = threads.filter {
            val schoolFilter = vg.schoolFilter.value as? School
            it.alert != null && (schoolFilter?.id in it.schools || vg.schoolFilter.value == null)
        }.takeIf { it.size == 1 }?.first()
        fil?.let {
            vg.cellXmlRootClick(it.id, it.name, xml.chatSubview != null)
        }
    }
}
