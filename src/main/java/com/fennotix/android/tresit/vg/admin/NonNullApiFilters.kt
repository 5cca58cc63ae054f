/*
 * Removes null entries from a list of optional alert-history filters, so an empty or all-null list
 * gives an empty list.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.model.AlertHistoryDetailed

private object NonNullApiFilters : (List<ApiFilter<AlertHistoryDetailed>?>) -> List<ApiFilter<AlertHistoryDetailed>> {
    override fun invoke(it: List<ApiFilter<AlertHistoryDetailed>?>): List<ApiFilter<AlertHistoryDetailed>> {
        return it.filterNotNull()
    }
}
