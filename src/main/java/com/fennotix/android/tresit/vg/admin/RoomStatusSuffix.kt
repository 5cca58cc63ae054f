/*
 * Appends the room's safe status to the message, so a null status gives "hi | Unknown"; a null
 * room leaves the message unchanged.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.StatusEnum

object RoomStatusSuffix : (String, Room?)->String{
    override fun invoke(message: String, room: Room?): String {
        if(room != null)
            return "$message | ${room.safe ?: StatusEnum.Unknown}"
        else
            return message
    }
}
