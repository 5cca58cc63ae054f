/*
 * Tests whether an entry's thread has the given id; entries without a thread never match.
 */
package com.fennotix.android.tresit.vg.chat

internal object ThreadIdMatches : (Long, MessagesVG.ChatThreadWithUser) -> Boolean {
    override fun invoke(
        threadId: Long,
        curr: MessagesVG.ChatThreadWithUser
    ): Boolean = threadId == curr.chatThread?.id
}
