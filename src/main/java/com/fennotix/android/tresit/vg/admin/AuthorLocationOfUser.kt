/*
 * Reads a user's current location, or null when the user is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

object AuthorLocationOfUser : (User?)->Long?{
    override fun invoke(model: User?) = model?.currentLocation
}
