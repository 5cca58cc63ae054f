/*
 * True only for a non-null, non-empty thread list; null counts as size zero.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

private object MessagesVgGenerate9 : (List<ChatThread>?) -> Boolean {
    override fun invoke(it: List<ChatThread>?): Boolean {
        return (it?.size ?: 0) > 0
    }
}
