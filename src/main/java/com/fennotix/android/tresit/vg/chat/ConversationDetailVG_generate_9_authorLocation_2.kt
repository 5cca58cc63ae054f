/*
 * Passes a location id through only while an alert is present; with a null alert the result is
 * null, whatever the location.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Alert
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_authorLocation_2 : Lambda<Long?>(2), (Long?, Alert?)->Long? {
    override fun invoke(location: Long?, alert: Alert?): Long? = if(alert == null) null else location
}
