/*
 * A callback that holds one paging helper and asks it to refresh on each call.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.AlertHistoryDetailed
import com.fennotix.android.tresit.util.PagingHelper

private class RefreshPaging(private val paging: PagingHelper<AlertHistoryDetailed>) : () -> Unit {
    override fun invoke() {
        paging.refresh()
    }
}
