/*
 * No-op handler for a boxed message list; it ignores every value it receives.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.model.ChatMessage

object ConversationDetailHistoryVGGenerate10 : (Box<out List<ChatMessage>>) -> Unit {
    override fun invoke(boxed: Box<out List<ChatMessage>>) = Unit
}
