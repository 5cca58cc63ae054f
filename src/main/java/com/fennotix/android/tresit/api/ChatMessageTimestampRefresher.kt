package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.ChatMessage
import java.util.Date

internal object ChatMessageTimestampRefresher : (ChatMessage) -> ChatMessage {
    override fun invoke(it: ChatMessage): ChatMessage {
        // Returns a copy marked deleted now; other fields stay the same.
        return it.copy(deleted = Date())
    }
}
