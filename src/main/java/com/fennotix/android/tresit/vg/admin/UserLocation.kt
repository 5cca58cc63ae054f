/*
 * Reads a user's current location id, which rows use as a room id; it is null for a null user.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object UserLocation : (User?)->Long? {
    override inline fun invoke(it: User?): Long? = it?.currentLocation
}
