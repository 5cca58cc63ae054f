/*
 * Tests whether a thread list is null; an empty list yields false.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

private object MessagesVgGenerate6 : (List<ChatThread>?) -> Boolean {
    override fun invoke(it: List<ChatThread>?): Boolean {
        return it == null
    }
}
