/*
 * Sorts only the first count threads, by lowercased name; null names sort first as empty strings.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

private class MessagesVgRecentGroupThreads2(
    private val count: Int
) : (List<ChatThread>?) -> List<ChatThread>? {
    override fun invoke(it: List<ChatThread>?): List<ChatThread>? = it?.take(count)?.sortedBy { it.name?.lowercase() ?: "" }
}
