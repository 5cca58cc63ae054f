/*
 * Passes a nullable chat thread through unchanged, as a function object.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatThread

object ThreadIdentity : (ChatThread?) -> ChatThread? {
    override fun invoke(thread: ChatThread?): ChatThread? = thread
}
