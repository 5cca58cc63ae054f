/*
 * Maps a chat message to its text content, for use wherever messages are rendered as strings.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatMessage
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_4 : Lambda<String>(1), (ChatMessage)->String {
    override fun invoke(it: ChatMessage): String = it.content
}
