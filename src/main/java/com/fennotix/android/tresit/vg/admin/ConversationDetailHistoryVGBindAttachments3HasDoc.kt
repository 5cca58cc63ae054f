/*
 * Decides whether the attachment's file-name label shows. It is true only when a doc URL is
 * present.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatAttachment

object ConversationDetailHistoryVGBindAttachments3HasDoc : (ChatAttachment) -> Boolean {
    override fun invoke(attachment: ChatAttachment): Boolean {
        return attachment.doc != null
    }
}
