/*
 * Turns any error into one generic dialog built from a string resource; the throwable's type and
 * message are ignored.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.views.showDialog
import com.lightningkite.butterfly.views.ViewStringResource
import com.fennotix.android.tresit.R

object AlertIdErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        showDialog(ViewStringResource(R.string.something_went_wrong))
    }
}
