/*
 * Pairs a filter with a sort and joins their parameter strings into one query string.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId

data class ApiQuery<T : HasId>(
        val filter: ApiFilter<T> = ApiFilter.always(),
        val sort: ApiSort<T> = ApiSort.byId()
) {

    fun queryString(): String {
        val filterParams = filter.params
        // Adds an ampersand only when both parts are non-empty, e.g. "a=1" and "ordering=id" give
        // "a=1&ordering=id".
        val sortParams = if(sort.params != "" && filterParams != "") "&${sort.params}" else sort.params

        return "${filterParams}${sortParams}"
    }

    companion object {
        fun <T: HasId> default(): ApiQuery<T> = ApiQuery()
    }
}
