package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.model.User

/**
 * True when no dialog is open and a known user has no current location.
 */
object EmptyDialogNoLocation: (List<ViewGenerator>, User?) -> Boolean {
    override fun invoke(p1: List<ViewGenerator>, p2: User?): Boolean {
        // A null user yields false, so this stays false until a user is present.
        return p1.isEmpty() && p2 != null && p2.currentLocation == null
    }
}
