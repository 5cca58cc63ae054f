/*
 * A predicate that is true for every alert-history sort except one equal to cancellerSort,
 * compared with equals.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.model.AlertHistoryDetailed

private object NotCancellerSort : (ApiSort<AlertHistoryDetailed>) -> Boolean {
    override fun invoke(it: ApiSort<AlertHistoryDetailed>): Boolean {
        return it != AlertHistoryDetailed.cancellerSort
    }
}
