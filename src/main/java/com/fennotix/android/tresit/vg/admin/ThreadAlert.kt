/*
 * Reads a thread's alert value, or null for a null thread.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatThread

object ThreadAlert : (ChatThread?) -> Long? {
    override fun invoke(thread: ChatThread?): Long? = thread?.alert
}
