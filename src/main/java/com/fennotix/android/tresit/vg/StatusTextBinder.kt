/*
 * Sets the session's status text to the string resource that switchStatusText picks for the boxed
 * status. That extension is called directly on the nullable value, so it also decides the text
 * when the status is null.
 */
package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.setTextResource
import com.fennotix.android.tresit.layouts.SessionXml
import com.fennotix.android.tresit.model.CombinedStatus
import com.fennotix.android.tresit.model.switchStatusText

class StatusTextBinder(private val xml: SessionXml) : (Box<CombinedStatus?>) -> Unit {
    override fun invoke(boxed: Box<CombinedStatus?>) {
        xml.statusText.setTextResource(boxed.value.switchStatusText())
    }
}
