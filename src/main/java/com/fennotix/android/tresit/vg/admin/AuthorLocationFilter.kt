package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Alert

/**
 * Paired with the author's location, a null alert hides it even when known.
 */
internal object AuthorLocationFilter : (Long?, Alert?)->Long? {
    // The location is only passed on while there is an alert
    override fun invoke(location: Long?, alert: Alert?): Long? = if(alert != null) location else null
}
