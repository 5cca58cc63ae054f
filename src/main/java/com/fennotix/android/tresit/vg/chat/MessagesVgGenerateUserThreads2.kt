/*
 * Keeps the first pair for each user id, in original order; a null list stays null.
 */
package com.fennotix.android.tresit.vg.chat

private object MessagesVgGenerateUserThreads2 : (List<MessagesVG.ChatThreadWithUser>?) -> List<MessagesVG.ChatThreadWithUser>? {
    override fun invoke(it: List<MessagesVG.ChatThreadWithUser>?): List<MessagesVG.ChatThreadWithUser>? =
        it?.distinctBy { it.user.id }
}
