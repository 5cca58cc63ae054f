/*
 * Gives a room's name, or "Default" whenever room?.name is null.
 */
package com.fennotix.android.tresit.vg.settings

import com.fennotix.android.tresit.model.Room

object RoomNameOrDefault : (Room?) -> String
  {
  override fun invoke(room: Room?): String = room?.name ?: "Default"
}
