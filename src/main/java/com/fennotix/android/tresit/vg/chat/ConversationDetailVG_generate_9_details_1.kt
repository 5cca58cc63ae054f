/*
 * Formats a message's creation timestamp as text with the butterfly format helper, passing
 * ClockPartSize.None as the first part size and ClockPartSize.Short as the second.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.ChatMessage
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_details_1 : Lambda<String>(1), (ChatMessage)->String {
    override fun invoke(it: ChatMessage): String = it.created.format(ClockPartSize.None, ClockPartSize.Short)
}
