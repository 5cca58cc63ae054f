/*
 * Extracts the author id of a chat message; the id may be null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

object MessageAuthorId: (ChatMessage) -> Long?{
    override fun invoke(item: ChatMessage): Long? {
        return item.authorId
    }
}
