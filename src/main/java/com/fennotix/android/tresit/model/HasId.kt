/*
 * Declares NO_ID and the mutable Long id that models share, plus a filter over a list of ids.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.Hashable
import com.fennotix.android.tresit.api.ApiFilter

val NO_ID = -1L

interface HasId : Codable, Hashable{
    var id: Long
    companion object {
        /**
         * For ids 3 and 7 the filter text is ids=3,7.
         */
        fun <T: HasId> inIds(ids: List<Long>) = ApiFilter<T>("ids="+ids.joinToString(",")) {ids.contains(it.id)}
    }
}
