/*
 * Maps an optional drill string to an alert-history drill filter, and maps null input to null
 * rather than building a filter.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.model.AlertHistoryDetailed

private object DrillFilter : (String?) -> ApiFilter<AlertHistoryDetailed>? {
    override fun invoke(it: String?): ApiFilter<AlertHistoryDetailed>? {
        return if (it == null) null else AlertHistoryDetailed.drillFilter(it)
    }
}
