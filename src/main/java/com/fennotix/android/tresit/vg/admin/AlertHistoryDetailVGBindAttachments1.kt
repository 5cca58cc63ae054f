/*
 * Reports whether a chat message has any attachments, to show or hide its attachment section.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

internal object AlertHistoryDetailVGBindAttachments1 : (ChatMessage)->Boolean {
    override fun invoke(it: ChatMessage): Boolean {
        return it.attachmentsDeep.isNotEmpty()
    }
}
