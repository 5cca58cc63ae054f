/*
 * Maps a chat message to its attachmentsDeep list, for use where a message-to-list function is
 * expected.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage

internal object AttachmentsSelector : (ChatMessage) -> List<ChatAttachment> {
    override operator fun invoke(it: ChatMessage): List<ChatAttachment> {
                return it.attachmentsDeep
            }
}
