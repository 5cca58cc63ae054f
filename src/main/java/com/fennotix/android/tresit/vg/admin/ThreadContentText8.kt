/*
 * Passes a chat message's content through unchanged as the text to show.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

object ThreadContentText8 : (ChatMessage) -> String {
    override fun invoke(it: ChatMessage): String {
        return it.content
    }
}
