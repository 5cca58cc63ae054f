/*
 * Returns true when the given id equals the chat thread's id.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object MessagesVGGenerate11Selected1 : ((Long, ChatThread) -> Boolean) {
    override fun invoke(p1: Long, p2: ChatThread) = p1 == p2.id
}
