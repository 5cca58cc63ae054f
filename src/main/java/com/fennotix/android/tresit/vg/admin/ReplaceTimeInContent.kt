/*
 * Replaces every "[time]" in a message's content with a short clock time. It uses the alert's
 * creation time when an alert is given, and otherwise the message's own.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatMessage

internal object ReplaceTimeInContent : (ChatMessage, Alert?)->String {
    override fun invoke(it: ChatMessage, alert: Alert?): String = it.content.replace("[time]",
        alert?.created?.format(ClockPartSize.None, ClockPartSize.Short) ?: it.created.format(ClockPartSize.None, ClockPartSize.Short))
}
