/*
 * Sets the conversation header's type icon from the boxed thread's type. It picks the warning,
 * group or person drawable for Alert, Group or Contact, and the red flag drawable for any other
 * type.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ConversationDetailXml
import com.fennotix.android.tresit.model.ChatThread

internal class ThreadTypeIconBinder(val xml: ConversationDetailXml) : (Box<out ChatThread?>) -> Unit {
        override operator fun invoke(boxed: Box<out ChatThread?>) {
            // When the box holds no thread, the type falls back to Group, so the group icon shows
            // before a thread is present.
            when(boxed.value?.threadType ?: ChatThread.ThreadType.Group) {
                ChatThread.ThreadType.Alert -> xml.typeIcon.setImageResource(R.drawable.ic_warn_light)
                ChatThread.ThreadType.Group -> xml.typeIcon.setImageResource(R.drawable.ic_group_light)
                ChatThread.ThreadType.Contact -> xml.typeIcon.setImageResource(R.drawable.ic_person_light)
                else -> xml.typeIcon.setImageResource(R.drawable.ic_red_flag)
            }
        }
    }
