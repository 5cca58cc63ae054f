/*
 * Supplies plain message rows with the message content unchanged.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

internal object MessageText : (ChatMessage)->String {
    override inline fun invoke(it: ChatMessage): String = it.content
}
