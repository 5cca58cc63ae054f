/*
 * Formats the message's creation timestamp with butterfly's format, passing ClockPartSize.None
 * then ClockPartSize.Short for its two clock parts.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.ChatMessage

object MessageDateText: (ChatMessage) -> String {
    override fun invoke(item: ChatMessage): String {
        return item.created.format(ClockPartSize.None, ClockPartSize.Short)
    }
}
