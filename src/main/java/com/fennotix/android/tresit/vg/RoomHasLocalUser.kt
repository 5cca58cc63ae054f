/*
 * True only when a room exists and the user is present and flagged as localUser.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.User

internal object RoomHasLocalUser : (Room?, User?) -> Boolean {
    override fun invoke(room: Room?, user: User?): Boolean = room != null && user != null && user.localUser
}
