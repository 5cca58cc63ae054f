/*
 * Turns a null thread list into an empty list, so the result is never null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object MessagesVGGenerate10 : ((List<ChatThread>?) -> List<ChatThread>) {
    override fun invoke(it: List<ChatThread>?) = it ?: listOf()
}
