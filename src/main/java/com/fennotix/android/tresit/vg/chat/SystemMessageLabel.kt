/*
 * Builds the header for a system message: a fixed label followed by the creation date at medium
 * size and the time at short size.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.ChatMessage

internal object SystemMessageLabel : Function1<ChatMessage, String> {
    override fun invoke(it: ChatMessage): String =
        "System Message | " + it.created.format(ClockPartSize.Medium, ClockPartSize.Short)
}
