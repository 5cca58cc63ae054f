package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.BoardPost
import java.util.Date

internal object BoardPostTimestampRefresher : (BoardPost) -> BoardPost {
    override fun invoke(it: BoardPost): BoardPost {
        // Replaces only the timestamp, setting it to the current time, in a copy.
        return it.copy(timestamp = Date())
    }
}
