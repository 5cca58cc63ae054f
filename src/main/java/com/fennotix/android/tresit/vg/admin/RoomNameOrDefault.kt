/*
 * Returns the room name, or the placeholder "Default" when none is available.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Room

object RoomNameOrDefault : (Room?) -> String {
    override fun invoke(item: Room?): String = item?.name ?: "Default"
}
