/*
 * Supplies the author name stored on a chat message, which the system row shows as its title.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

internal object MessageAuthorName : (ChatMessage)->String {
    override inline fun invoke(it: ChatMessage): String = it.authorName
}
