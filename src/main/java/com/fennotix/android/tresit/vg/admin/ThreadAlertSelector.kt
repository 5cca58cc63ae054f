/*
 * Gives a thread's alert value, or null when the thread itself is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatThread

internal object ThreadAlertSelector: (ChatThread?) -> Long? {
    override fun invoke(thread: ChatThread?): Long? {
        return thread?.alert
    }
}
