/*
 * True only for a non-null user whose permissionCanAcceptAlert flag is true.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.User

internal object CanAcceptAlertUser : (User?) -> Boolean {
    override fun invoke(it: User?): Boolean = it?.permissionCanAcceptAlert == true
}
