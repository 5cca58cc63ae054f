/*
 * Treats a missing message list as empty, so callers always get a list; a non-null list is
 * returned as is, not copied.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatMessage

internal object ConversationDetailVGMessages1 : Function1<List<com.fennotix.android.tresit.model.ChatMessage>?, List<com.fennotix.android.tresit.model.ChatMessage>> {
    override fun invoke(it: List<ChatMessage>?): List<ChatMessage> = it ?: listOf()
}
