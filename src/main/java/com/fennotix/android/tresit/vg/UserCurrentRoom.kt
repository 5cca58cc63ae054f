/*
 * Gives the user's currentLocation id, or null when no user is given.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.User

internal object UserCurrentRoom : (User?) -> Long? {
    override fun invoke(user: User?): Long? = user?.currentLocation
}
