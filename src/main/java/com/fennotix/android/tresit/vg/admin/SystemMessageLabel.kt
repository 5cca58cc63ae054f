/*
 * Labels a system message with a fixed prefix and its creation time, formatted with the Medium and
 * Short clock part sizes.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.ChatMessage

object SystemMessageLabel : (ChatMessage) -> String {
    override fun invoke(it: ChatMessage): String {
        return "System Message | ${it.created.format(
            ClockPartSize.Medium,
            ClockPartSize.Short
        )}"
    }
}
