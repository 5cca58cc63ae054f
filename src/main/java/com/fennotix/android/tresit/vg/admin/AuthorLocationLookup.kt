/*
 * Gives the user's current location, or null when no user is given.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object AuthorLocationLookup : (User?)->Long? {
    override fun invoke(it: User?): Long? = it?.currentLocation
}
