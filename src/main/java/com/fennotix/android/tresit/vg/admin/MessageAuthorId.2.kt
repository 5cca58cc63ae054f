package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

/**
 * Returns the message's author id, which may be null.
 */
internal object MessageAuthorId : (ChatMessage)->Long? {
    override inline fun invoke(it: ChatMessage): Long? = it.authorId
}
