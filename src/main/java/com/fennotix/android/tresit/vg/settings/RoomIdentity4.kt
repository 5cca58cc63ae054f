/*
 * Returns the given room unchanged, passing a null room through.
 */
package com.fennotix.android.tresit.vg.settings

import com.fennotix.android.tresit.model.Room

object RoomIdentity4 : (Room?) -> Room?
  {
  override fun invoke(room: Room?): Room? = room
}
