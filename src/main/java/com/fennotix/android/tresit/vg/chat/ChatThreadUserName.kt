/*
 * Extracts the user name from a chat-thread-with-user entry.
 */
package com.fennotix.android.tresit.vg.chat

object ChatThreadUserName : (MessagesVG.ChatThreadWithUser) -> String {
    override fun invoke(it: MessagesVG.ChatThreadWithUser): String = it.user.name
}
