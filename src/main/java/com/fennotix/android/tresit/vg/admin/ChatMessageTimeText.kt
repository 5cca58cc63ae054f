/*
 * Fills the [time] placeholder in a message's content with a formatted time, using the alert's
 * creation time when an alert is given and the message's own otherwise.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatMessage

object ChatMessageTimeText : (ChatMessage, Alert?) -> String {
    override fun invoke(chatMessage: ChatMessage, alert: Alert?): String {
        // replace swaps every occurrence, and content without the placeholder comes back
        // unchanged.
        return chatMessage.content.replace(
            "[time]",
            (alert?.created ?: chatMessage.created).format(
                ClockPartSize.None,
                ClockPartSize.Short
            )
        )
    }
}
