/*
 * Gives the thread's name, or an empty string when there is no thread or no name.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

internal object ThreadNameOrEmpty : Function1<ChatThread?, String> {
    override fun invoke(thread: ChatThread?): String = thread?.name ?: ""
}
