/*
 * Identity mapping for an optional chat thread: the value, null included, comes back unchanged.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object ConversationDetailVGThread1 : Function1<com.fennotix.android.tresit.model.ChatThread?, com.fennotix.android.tresit.model.ChatThread?> {
    override fun invoke(it: ChatThread?): ChatThread? = it
}
