/*
 * Returns the chat message's text content exactly as it is stored.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

internal object ChatMessageContent8 : (ChatMessage)->String {
    override fun invoke(it: ChatMessage): String = it.content
}
