/*
 * Accepts only a non-null user whose permissionAdmin is true and whose localUser flag is false.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.User

internal object IsAdminNonLocalUser : (User?)->Boolean{
    override fun invoke(it: User?): Boolean {
        return it?.permissionAdmin == true && !it.localUser
    }
}
