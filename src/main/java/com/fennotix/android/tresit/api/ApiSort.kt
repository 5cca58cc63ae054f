/*
 * Describes a sort as server query parameters plus an optional local comparator, given directly or
 * built from a mock database.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId

data class ApiSort<T : HasId>(
        val params: String
) {
    /**
     * Declared outside the primary constructor, so data-class equality and hashing use only
     * params.
     */
    var comparator: Comparator<T>? = null
    var mockComparator: ((MockDatabase) -> Comparator<T>)? = null

    constructor(params: String, sortBy: Comparator<T>) : this(params) {
        this.comparator = sortBy
    }

    constructor(params: String, sortByMock: (MockDatabase) -> Comparator<T>) : this(params) {
        this.mockComparator = sortByMock
    }

    companion object {
        fun <T : HasId> byId(): ApiSort<T> {
            // Empty params add no server ordering, while local sorting is ascending by id.
            return ApiSort("", Comparator<T> { a, b -> a.id.compareTo(b.id) })
        }
    }
}
