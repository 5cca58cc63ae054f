/*
 * Returns the same attachmentsDeep list instance the message holds, so a message's attachments can
 * be bound as a list.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage

object ConversationDetailHistoryVGBindAttachments2 : (ChatMessage) -> List<ChatAttachment> {
    override fun invoke(message: ChatMessage): List<ChatAttachment> {
        return message.attachmentsDeep
    }
}
