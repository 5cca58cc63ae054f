/*
 * Describes one filter in three forms at once: a server query-string fragment, an optional check
 * against a MockDatabase, and an in-memory predicate. allList merges several filters by joining
 * their fragments and requiring every check to pass.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId

// Equality, hashing and copying consider only the query parameters.
data class ApiFilter<T : HasId>(
    val params: String
) {
    var mockFilter: ((MockDatabase, T) -> Boolean)? = null
    var filter: (T) -> Boolean = { true }

    constructor(
        params: String,
        mockFilter: ((MockDatabase, T) -> Boolean)? = null,
        filter: (T) -> Boolean = { true }
    ) : this(params) {
        this.mockFilter = mockFilter
        this.filter = filter
    }

    companion object {
        fun <T : HasId> always(): ApiFilter<T> {
            return ApiFilter("", filter = { true })
        }

        fun <T : HasId> all(vararg filters: ApiFilter<T>): ApiFilter<T> {
            return allList(filters.toList())
        }

        fun <T : HasId> allList(filters: List<ApiFilter<T>>): ApiFilter<T> {
            val filter: ((T) -> Boolean) = {
                filters.all { f -> f.filter(it) }
            }
            val mockFilters = filters.mapNotNull { it.mockFilter }
            // Stays null when none of the inputs has a mock check.
            val mockFilter: ((MockDatabase, T) -> Boolean)? = if(mockFilters.isEmpty()) null else {
                { database: MockDatabase, value: T -> mockFilters.all { f: (MockDatabase, T) -> Boolean -> f(database, value) } }
            }
            // For example, "a=1" and "b=2" become "a=1&b=2", and an empty fragment from always()
            // still adds a separator.
            val params = filters.joinToString(separator = "&", transform = { it.params })
            return ApiFilter(params = params, filter = filter, mockFilter = mockFilter)
        }
    }

}
