package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.layouts.SessionXml
import com.fennotix.android.tresit.model.CombinedStatus
import com.fennotix.android.tresit.model.switchStatus

/**
 * On each status update, sets the session layout's status button to the drawable that switchStatus
 * picks for the boxed status, which may be null.
 */
class SubscribeNextStatusIcon(val xml: SessionXml) : (Box<CombinedStatus?>) -> Unit {
    override fun invoke(p1: Box<CombinedStatus?>) {
        xml.statusButton.setImageResource(p1.value.switchStatus())
    }
}
