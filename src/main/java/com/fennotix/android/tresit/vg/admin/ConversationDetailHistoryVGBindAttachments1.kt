/*
 * Reports whether a chat message carries any attachments by checking that attachmentsDeep is
 * non-empty.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

object ConversationDetailHistoryVGBindAttachments1 : (ChatMessage) -> Boolean {
    override fun invoke(message: ChatMessage): Boolean {
        return message.attachmentsDeep.isNotEmpty()
    }
}
