/*
 * Passes the author location through unchanged, but returns null whenever the alert is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Alert

object AuthorLocationOfAlert : (Long?, Alert?)-> Long? {
    override fun invoke(authorLocation: Long?, model: Alert?): Long? {
        if (model == null) return null
        return authorLocation
    }
}
