/*
 * Reads a room's floor id; a null room yields null.
 */
package com.fennotix.android.tresit.vg.settings

import com.fennotix.android.tresit.model.Room

object RoomFloorId : (Room?) -> Long?
  {
  override fun invoke(room: Room?): Long? = room?.floor
}
