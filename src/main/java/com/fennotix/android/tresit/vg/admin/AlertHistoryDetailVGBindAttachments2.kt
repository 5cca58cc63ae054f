/*
 * Returns a message's attachmentsDeep list unchanged; it supplies the attachments that the list
 * binding turns into rows.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage

internal object AlertHistoryDetailVGBindAttachments2 : (ChatMessage)->List<ChatAttachment> {
    override fun invoke(it: ChatMessage): List<ChatAttachment> {
        return it.attachmentsDeep
    }
}
