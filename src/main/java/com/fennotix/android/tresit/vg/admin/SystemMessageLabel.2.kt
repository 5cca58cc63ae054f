package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.ChatMessage

internal object SystemMessageLabel : (ChatMessage)->String {
    /**
     * The label text is fixed; only the message's creation time after the bar varies.
     */
    override fun invoke(it: ChatMessage): String = "System Message | ${it.created.format(ClockPartSize.Medium, ClockPartSize.Short)}"
}
