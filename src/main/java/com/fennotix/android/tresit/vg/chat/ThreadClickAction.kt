/*
 * Handles a tap on a contact row. If a thread with that user already exists, it opens that thread.
 * Otherwise it posts a new thread whose members are the session user and the contact, and
 * ThreadSelectedHandler opens it once the post succeeds.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.layouts.MessagesXml
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.util.callDisplayingError

internal class ThreadClickAction(
    private val observable: ObservableProperty<MessagesVG.ChatThreadWithUser>,
    private val vg: MessagesVG,
    private val xml: MessagesXml
) : () -> Unit {
    override fun invoke() {
        val value = observable.value
        val chatThread = value.chatThread
        if (chatThread != null) {
            // The last argument is true only when the layout has a chat subview.
            vg.cellXmlRootClick(chatThread.id, chatThread.name, xml.chatSubview != null)
        } else {
            // No thread with this user yet: create one, then open it
            vg.session.threads.post(
                ChatThread(userIds = listOf(vg.session.session.userId, value.user.id))
            ).callDisplayingError(onSuccess = ThreadSelectedHandler(value, vg, xml))
        }
    }
}
