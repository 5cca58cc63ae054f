/*
 * Gets the author id of a chat message; the id is nullable, so callers must handle a message
 * without an author.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatMessage
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_messageAuthor_1 : Lambda<Long?>(1), (ChatMessage)->Long? {
    override fun invoke(it: ChatMessage): Long? = it.authorId
}
