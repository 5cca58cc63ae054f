/*
 * Opens the first chat thread in a list. The session stack is reset to a new messages view, and
 * then that thread's conversation detail is pushed on top. Both views are built from the
 * SessionVG's dialog, session, school filter and session stack.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.vg.chat.ConversationDetailVG
import com.fennotix.android.tresit.vg.chat.MessagesVG

internal class OpenChatThreadList(private val sessionVg: SessionVG) :(List<ChatThread>)->Unit {
    override fun invoke(it: List<ChatThread>) {
        it.firstOrNull().let { thread ->
            println("callDisplayingError:" + thread)
            // An empty list does nothing beyond the log line, so the stack is left unchanged.
            if (thread != null) {
                // The reset comes before the push, so the messages view sits directly beneath the
                // conversation detail.
                sessionVg.sessionStack.reset(
                    MessagesVG(sessionVg.dialog, sessionVg.schoolFilter, sessionVg.session, sessionVg.sessionStack).apply { firstStartup = false }
                )
                sessionVg.sessionStack.push(
                    ConversationDetailVG(
                        sessionVg.dialog, sessionVg.session,
                        thread.id,
                        thread.name,
                        sessionVg.schoolFilter,
                        sessionVg.sessionStack
                    )
                )
            }
        }
    }
}
