/*
 * Extracts the user id from a chat-thread-with-user entry.
 */
package com.fennotix.android.tresit.vg.chat

object ChatThreadUserId : (MessagesVG.ChatThreadWithUser) -> Long {
    override fun invoke(it: MessagesVG.ChatThreadWithUser): Long = it.user.id
}
