/*
 * Models a named district and builds a text-search filter for it.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.util.percentEncoded

data class District(
    override var id: Long = NO_ID,
    val name: String
) : Codable, HasId {
    companion object {
        /**
         * The query is percent-encoded for the request. Locally it is matched case-insensitively
         * against the whole data-class toString, which includes the id.
         */
        fun textSearch(query: String) = ApiFilter<District>(
                params = "query=${query.percentEncoded()}",
                filter = {
                    it.toString().contains(query, true)
                }
        )
    }
}
