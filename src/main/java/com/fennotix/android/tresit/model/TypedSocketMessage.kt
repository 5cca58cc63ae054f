package com.fennotix.android.tresit.model

import com.fennotix.android.tresit.util.Time
import java.util.Date

/**
 * A SocketMessage whose data is parsed. Null data with an id means the item was deleted.
 */
data class TypedSocketMessage<T>(
        val type: String = "",
        val data: T? = null,
        val timestamp: Date = Time.date(),
        val id: Long? = null
)
