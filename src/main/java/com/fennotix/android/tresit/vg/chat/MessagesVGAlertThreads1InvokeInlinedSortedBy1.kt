/*
 * Comparator that orders chat threads by lowercase name and treats a null name as an empty string,
 * so it sorts first.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatThread

class MessagesVGAlertThreads1InvokeInlinedSortedBy1 : Comparator<Any?> {
    /**
     * Both arguments are cast to ChatThread, so passing any other type throws ClassCastException.
     */
    override fun compare(a: Any?, b: Any?): Int = compareValues((a as ChatThread).name?.lowercase()
            ?: "",
            (b as ChatThread).name?.lowercase() ?: ""
    )
}
