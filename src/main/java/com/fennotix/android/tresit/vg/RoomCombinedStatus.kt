/*
 * Reads a room's combined status, giving null when the room itself is null.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.CombinedStatus
import com.fennotix.android.tresit.model.Room

internal object RoomCombinedStatus : (Room?) -> CombinedStatus? {
    override fun invoke(room: Room?): CombinedStatus? = room?.combinedStatus
}
