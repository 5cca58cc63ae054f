package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.ChatThread
import java.util.Date

internal object ChatThreadTimestampRefresher : (ChatThread) -> ChatThread {
    override fun invoke(it: ChatThread): ChatThread {
        // Yields a copy deleted now; other fields stay the same.
        return it.copy(deleted = Date())
    }
}
