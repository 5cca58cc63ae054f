package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.StatusEnum

internal object RoomStatusSuffix : (String, Room?)->String {
    override fun invoke(message: String, room: Room?): String {
        // No room leaves the message as is; a room with a null safe shows StatusEnum.Unknown.
        if(room != null) return "$message | ${room.safe ?: StatusEnum.Unknown}"
        else return message
    }
}
