package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.User

/**
 * Callback that accepts a possibly null user and does nothing with it.
 */
internal object IgnoreUser : (User?) -> Unit {
    override fun invoke(it: User?) {
        // No-Op
    }
}
