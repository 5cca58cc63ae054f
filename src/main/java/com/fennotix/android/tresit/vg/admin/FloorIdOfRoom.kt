/*
 * Gets the floor id a room belongs to, or null without a room.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Room

object FloorIdOfRoom : (Room?) -> Long? {
    override fun invoke(item: Room?) = item?.floor
}
