/*
 * Reports whether a message has at least one entry in attachmentsDeep.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatMessage

internal object HasAttachments : (ChatMessage) -> Boolean {
    override operator fun invoke(it: ChatMessage): Boolean {
            return it.attachmentsDeep.isNotEmpty()
        }
}
