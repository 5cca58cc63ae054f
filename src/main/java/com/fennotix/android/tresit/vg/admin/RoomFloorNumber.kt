/*
 * Reads a room's floor id, or null when the room is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Room

internal object RoomFloorNumber : (Room?)->Long? {
    override inline fun invoke(p1: Room?): Long? = p1?.floor
}
