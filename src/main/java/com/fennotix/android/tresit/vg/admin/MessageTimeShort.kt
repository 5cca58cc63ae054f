/*
 * Formats a message's creation time as a short clock time, with the date part left out.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.model.ChatMessage

internal object MessageTimeShort : (ChatMessage)->String {
    override fun invoke(it: ChatMessage): String = it.created.format(ClockPartSize.None, ClockPartSize.Short)
}
