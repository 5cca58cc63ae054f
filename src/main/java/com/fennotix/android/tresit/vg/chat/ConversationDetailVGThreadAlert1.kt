/*
 * Gets the alert id from a chat thread, or null when there is no thread.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object ConversationDetailVGThreadAlert1 : Function1<com.fennotix.android.tresit.model.ChatThread?, Long?> {
    override fun invoke(it: ChatThread?): Long? = it?.alert
}
