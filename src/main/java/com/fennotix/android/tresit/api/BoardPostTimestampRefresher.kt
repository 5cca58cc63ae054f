package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.BoardPost
import java.util.Date

internal object BoardPostTimestampRefresher : (BoardPost) -> BoardPost {
    override fun invoke(it: BoardPost): BoardPost {
        // Soft-deletes a copy: only the deleted date is set, to the current time.
        return it.copy(deleted = Date())
    }
}
