/*
 * Gives a chat thread's display name and falls back to "ALERT" when the name is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object MessagesVGGenerate11_3 : ((ChatThread) -> String) {
    override fun invoke(it: ChatThread) = it.name ?: "ALERT"
}
