/*
 * Builds a PagingHelper over this table by turning a page index into a limit and offset; with the
 * default size of 100, page 2 asks for offset 200.
 */
package com.fennotix.android.tresit.util

import com.fennotix.android.tresit.api.ApiPartialQuery
import com.fennotix.android.tresit.api.ApiQuery
import com.fennotix.android.tresit.api.ApiTable
import com.fennotix.android.tresit.model.HasId
import io.reactivex.Observable

fun <T : HasId> ApiTable<T>.getPaging(query: Observable<ApiQuery<T>>, pageSize: Int = 100): PagingHelper<T> =
        PagingHelper(query = query) { q, i ->
            getList(ApiPartialQuery(q.filter, q.sort, pageSize, i * pageSize))
        }
