/*
 * Drops null entries from the list of thread-user pairs, keeping the order of the rest.
 */
package com.fennotix.android.tresit.vg.chat

private object MessagesVgRecentUserThreads2Filter : (List<MessagesVG.ChatThreadWithUser?>) -> List<MessagesVG.ChatThreadWithUser> {
    override fun invoke(it: List<MessagesVG.ChatThreadWithUser?>): List<MessagesVG.ChatThreadWithUser> = it.filterNotNull()
}
