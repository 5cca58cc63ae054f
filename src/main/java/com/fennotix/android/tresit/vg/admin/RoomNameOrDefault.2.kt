package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Room

/**
 * A null room becomes "Default", the placeholder that RemoveDefaultNames removes.
 */
internal object RoomNameOrDefault : (Room?)->String {
    override inline fun invoke(p1: Room?): String = p1?.name ?: "Default"
}
