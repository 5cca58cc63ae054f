/*
 * Extracts a chat message's text content unchanged, for use as a mapping function.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatMessage

internal object MessageContent : Function1<ChatMessage, String> {
    override fun invoke(it: ChatMessage): String = it.content
}
