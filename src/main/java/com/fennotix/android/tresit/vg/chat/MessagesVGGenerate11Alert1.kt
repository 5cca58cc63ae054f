/*
 * Reads a chat thread's alert id, which may be null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object MessagesVGGenerate11Alert1 : ((ChatThread) -> Long?) {
    override fun invoke(it: ChatThread) = it.alert
}
