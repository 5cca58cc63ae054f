/*
 * Builds an alert-history ApiQuery by merging all the given filters into one with
 * ApiFilter.allList and pairing that filter with the chosen sort.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiQuery
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.model.AlertHistoryDetailed

internal object AlertHistoryQueryFactory : (List<ApiFilter<AlertHistoryDetailed>>, ApiSort<AlertHistoryDetailed>) -> ApiQuery<AlertHistoryDetailed> {
    override fun invoke(filters: List<ApiFilter<AlertHistoryDetailed>>, sort: ApiSort<AlertHistoryDetailed>) = ApiQuery(
            ApiFilter.allList(filters),
            sort
    )
}
