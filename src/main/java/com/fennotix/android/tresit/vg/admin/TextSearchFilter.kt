/*
 * Builds a text-search filter for alert history from a query, and returns null for empty or
 * whitespace-only text, such as "  ".
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.model.AlertHistoryDetailed

private object TextSearchFilter : (String) -> ApiFilter<AlertHistoryDetailed>? {
    override fun invoke(it: String): ApiFilter<AlertHistoryDetailed>? {
        return if (it.isBlank()) null else AlertHistoryDetailed.textSearch(it)
    }
}
