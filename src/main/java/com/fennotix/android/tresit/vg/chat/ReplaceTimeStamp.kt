/*
 * Replaces each [time] placeholder in a message with a time-only clock string. The time comes from
 * the alert's creation when an alert is given, and from the message's own creation otherwise.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatMessage

internal object ReplaceTimeStamp : Function2<ChatMessage, com.fennotix.android.tresit.model.Alert?, String> {
    override fun invoke(it: ChatMessage, alert: Alert?): String =
        it.content.replace("[time]", (alert?.created ?: it.created).format(ClockPartSize.None, ClockPartSize.Short))
}
