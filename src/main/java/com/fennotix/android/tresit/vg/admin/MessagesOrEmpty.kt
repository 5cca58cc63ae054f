/*
 * Treats a null message list as empty, so the result is never null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

object MessagesOrEmpty : (List<ChatMessage>?) -> List<ChatMessage> {
    override fun invoke(p1: List<ChatMessage>?): List<ChatMessage> {
        return p1 ?: listOf()
    }
}
