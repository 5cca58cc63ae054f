/*
 * Reads a chat thread's id as a nullable Long.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object MessagesVGGenerate11_4 : ((ChatThread) -> Long?) {
    override fun invoke(it: ChatThread) = it.id
}
