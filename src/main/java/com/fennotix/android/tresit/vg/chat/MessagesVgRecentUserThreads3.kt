/*
 * Keeps the first count pairs, then sorts that slice by lowercased user name; a null list stays
 * null.
 */
package com.fennotix.android.tresit.vg.chat

private class MessagesVgRecentUserThreads3(
    private val count: Int
) : (List<MessagesVG.ChatThreadWithUser>?) -> List<MessagesVG.ChatThreadWithUser>? {
    override fun invoke(it: List<MessagesVG.ChatThreadWithUser>?): List<MessagesVG.ChatThreadWithUser>? = it?.take(count)
        ?.sortedBy { it.user.name.lowercase() }
}
