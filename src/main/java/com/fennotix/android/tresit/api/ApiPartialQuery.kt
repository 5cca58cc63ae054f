/*
 * Wraps a filter-and-sort query with paging limits and renders them as the query string for list
 * requests.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId

data class ApiPartialQuery<T : HasId>(
        val query: ApiQuery<T> = ApiQuery(),
        val limit: Int = 100,
        val offset: Int = 0
) {
    constructor(
            filter: ApiFilter<T> = ApiFilter.always(),
            sort: ApiSort<T> = ApiSort.byId(),
            limit: Int = 100,
            offset: Int = 0
    ) : this(ApiQuery(filter, sort), limit, offset)

    /**
     * Limit and offset come first; with an empty inner query this yields "?limit=100&offset=0&".
     */
    fun queryString():String = "?limit=$limit&offset=$offset&${query.queryString()}"

    companion object {
        fun <T: HasId> default(): ApiQuery<T> = ApiQuery()
    }
}
