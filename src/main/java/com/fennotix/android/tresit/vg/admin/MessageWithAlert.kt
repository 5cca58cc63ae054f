/*
 * Joins a message with the thread alert for the system row, returning only the message content; a
 * null alert changes nothing.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatMessage

internal object MessageWithAlert : (ChatMessage, Alert?)->String {
    override inline fun invoke(message: ChatMessage, alert: Alert?): String = message.content
}
