/*
 * Supplies the message content that starts the chain behind the author line.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

internal object MessageBody : (ChatMessage)->String {
    override inline fun invoke(it: ChatMessage): String = it.content
}
