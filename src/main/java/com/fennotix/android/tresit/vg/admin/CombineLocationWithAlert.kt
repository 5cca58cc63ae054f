/*
 * Joins the author's location id with the thread alert, but returns the location id unchanged and
 * ignores the alert.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Alert

internal object CombineLocationWithAlert : (Long?, Alert?)->Long? {
    override inline fun invoke(location: Long?, alert: Alert?): Long? = location
}
