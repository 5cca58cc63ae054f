/*
 * Sorts chat threads by name, ignoring case, and passes a null list through as null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object MessagesVGAlertThreads1 : ((List<ChatThread>?) -> List<ChatThread>?) {
    override fun invoke(it: List<ChatThread>?): List<ChatThread>? {
        // A null name sorts as an empty string, so unnamed threads come first: [b, null, A]
        // becomes [null, A, b].
        return it?.sortedBy { it.name?.lowercase() ?: "" }
    }
}
