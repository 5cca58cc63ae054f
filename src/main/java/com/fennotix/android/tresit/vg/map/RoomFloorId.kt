/*
 * Reads a room's floor id, giving null when the room is null.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.model.Room

private val RoomFloorId: (Room?) -> Long? = { it?.floor }
