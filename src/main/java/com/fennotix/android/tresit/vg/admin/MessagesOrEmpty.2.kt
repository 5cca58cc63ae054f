package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatMessage

object MessagesOrEmpty : (List<ChatMessage>?) -> List<ChatMessage> {
    /**
     * A null list becomes an empty one, so callers never receive null.
     */
    override fun invoke(list: List<ChatMessage>?): List<ChatMessage> = list ?: listOf()
}
