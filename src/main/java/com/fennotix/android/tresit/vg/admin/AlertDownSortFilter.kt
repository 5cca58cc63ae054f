/*
 * Keeps every alert-history sort option except AlertHistoryDetailed.alertDownSort, returning false
 * only for that one sort so callers can drop it.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.model.AlertHistoryDetailed

internal object AlertDownSortFilter : (ApiSort<AlertHistoryDetailed>) -> Boolean {
    override fun invoke(sort: ApiSort<AlertHistoryDetailed>) =
            sort != AlertHistoryDetailed.alertDownSort
}
