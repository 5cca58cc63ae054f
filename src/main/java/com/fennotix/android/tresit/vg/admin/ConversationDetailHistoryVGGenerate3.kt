/*
 * Returns true only when the thread exists and its name is non-null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatThread

object ConversationDetailHistoryVGGenerate3 : (ChatThread?) -> Boolean {
    override fun invoke(thread: ChatThread?): Boolean {
        return thread?.name != null
    }
}
