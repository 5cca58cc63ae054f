/*
 * True only for a non-null user whose permissionAdmin flag is true.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.User

internal object IsAdminUser : (User?)->Boolean{
    override fun invoke(it: User?): Boolean = it?.permissionAdmin == true
}
