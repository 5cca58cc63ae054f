/*
 * Handles a chat thread picked from the vg's dialog by dismissing that dialog and then opening the
 * thread by id with the given substack mode.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal class MessagesVGContactsMoreClick1_2(
        private val vg: MessagesVG,
        private val substackMode: Boolean) : ((ChatThread) -> Unit) {

    override fun invoke(p1: ChatThread) {
        vg.also {

            it.dialog.dismiss()

            // Passes null as the name, unlike MessagesVGGenerate11_2, which passes the thread's
            // name.
            it.cellXmlRootClick(p1.id, null, substackMode)
        }
    }
}
