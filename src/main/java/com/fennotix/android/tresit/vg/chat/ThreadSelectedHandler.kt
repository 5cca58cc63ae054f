/*
 * Runs after a thread is created: it stores the thread on the entry so that later taps open it
 * directly, then opens it the same way an existing thread is opened.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.layouts.MessagesXml
import com.fennotix.android.tresit.model.ChatThread

internal class ThreadSelectedHandler(private val value: MessagesVG.ChatThreadWithUser, private val vg: MessagesVG, private val xml: MessagesXml) : (ChatThread) -> Unit {
    override fun invoke(thread: ChatThread) {
        value.chatThread = thread
        vg.cellXmlRootClick(thread.id, thread.name, xml.chatSubview != null)
    }
}
