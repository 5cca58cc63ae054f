/*
 * Appends entries built from users alone to the existing pairs, filling the room left below count.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.User

internal class MessagesVgRecentUserThreads4Mapper(
    private val count: Int,
    private val threads: List<MessagesVG.ChatThreadWithUser>,
    private val vg: MessagesVG
) : (List<User>?) -> List<MessagesVG.ChatThreadWithUser>? {
    /**
     * The session user is filtered out after take, so the total can end up below count.
     */
    override fun invoke(it: List<User>?): List<MessagesVG.ChatThreadWithUser>? = it?.take(count - threads.size)
        ?.filter { it.id != vg.session.session.userId }
        ?.map { MessagesVG.ChatThreadWithUser(user = it) }?.let { threads + it }
}
