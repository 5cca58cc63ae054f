/*
 * Sets the conversation header's type icon from a boxed thread. Alert, group and contact threads
 * each get their own drawable.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ConversationDetailHistoryXml
import com.fennotix.android.tresit.model.ChatThread

class ConversationDetailHistoryVGGenerateSubscribeByDefault3(
    private val xml: ConversationDetailHistoryXml
) : (Box<out ChatThread?>) -> Unit {
    override fun invoke(boxed: Box<out ChatThread?>) {
        // A null thread, or a null threadType, falls back to Group and shows the group icon. Any
        // type not listed gets the red flag.
        when (boxed.value?.threadType ?: ChatThread.ThreadType.Group) {
            ChatThread.ThreadType.Alert -> xml.typeIcon.setImageResource(R.drawable.ic_warn_light)
            ChatThread.ThreadType.Group -> xml.typeIcon.setImageResource(R.drawable.ic_group_light)
            ChatThread.ThreadType.Contact -> xml.typeIcon.setImageResource(R.drawable.ic_person_light)
            else -> xml.typeIcon.setImageResource(R.drawable.ic_red_flag)
        }
    }
}
