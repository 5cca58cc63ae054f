/*
 * Turns an optional date into an end-date filter for detailed alert history, and returns null when
 * the date is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.DateAlone
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.model.AlertHistoryDetailed

private object EndDateFilter : (DateAlone?) -> ApiFilter<AlertHistoryDetailed>? {
    override fun invoke(it: DateAlone?): ApiFilter<AlertHistoryDetailed>? {
        return if (it == null) null else AlertHistoryDetailed.endDateFilter(it)
    }
}
