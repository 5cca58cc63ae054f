/*
 * True only when a thread is present and its name is non-null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object ThreadHasName : Function1<ChatThread?, Boolean> {
    override fun invoke(thread: ChatThread?): Boolean = thread?.name != null
}
