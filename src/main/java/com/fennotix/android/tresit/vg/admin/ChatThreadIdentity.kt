/*
 * Returns the chat thread it is given, unchanged, for use as a function value.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatThread

internal object ChatThreadIdentity: (ChatThread) -> ChatThread {
    override fun invoke(thread: ChatThread): ChatThread {
        return thread
    }
}
