package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.ChatThread
import java.util.Date

internal object ChatThreadTimestampRefresher : (ChatThread) -> ChatThread {
    override fun invoke(it: ChatThread): ChatThread {
        // Yields a copy whose timestamp is now; other fields stay the same.
        return it.copy(timestamp = Date())
    }
}
