/*
 * Entities are marked deleted with a timestamp instead of being removed, and a null timestamp
 * means active.
 */
package com.fennotix.android.tresit.model

import com.fennotix.android.tresit.api.ApiFilter
import java.util.Date

interface SoftDeletable : HasId {
    var deleted: Date?
    val isActive get() = deleted == null

    companion object {
        fun <T : SoftDeletable> isActive() = ApiFilter<T>(
                params = "deleted=false",
                filter = { it.isActive }
        )
    }
}
