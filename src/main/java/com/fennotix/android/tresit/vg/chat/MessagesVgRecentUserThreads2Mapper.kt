/*
 * Pairs a known user with the thread given at construction; a null user produces null rather than
 * a pair.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.User

private class MessagesVgRecentUserThreads2Mapper(
    private val thread: ChatThread
) : (User?) -> MessagesVG.ChatThreadWithUser? {
    override fun invoke(it: User?): MessagesVG.ChatThreadWithUser? = it?.let { _ -> MessagesVG.ChatThreadWithUser(thread, it) }
}
