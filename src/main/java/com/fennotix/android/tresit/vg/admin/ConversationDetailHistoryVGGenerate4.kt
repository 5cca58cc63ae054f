/*
 * Thread name for display; empty string when the thread or its name is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatThread

object ConversationDetailHistoryVGGenerate4 : (ChatThread?) -> String {
    override fun invoke(thread: ChatThread?): String {
        return thread?.name ?: ""
    }
}
