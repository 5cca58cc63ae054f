/*
 * Serves as a function that turns an optional date into a start-date filter on detailed alert
 * history.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.time.DateAlone
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.model.AlertHistoryDetailed

object StartDateApiFilter : (DateAlone?) -> ApiFilter<AlertHistoryDetailed>? {
    override fun invoke(alone: DateAlone?): ApiFilter<AlertHistoryDetailed>? {
        // A null date yields null rather than a filter.
        if (alone == null) return null
        return AlertHistoryDetailed.startDateFilter(alone)
    }
}
