package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.User

// The room's safety status, only when the user is currently located in that room
private val RoomSafeStatus = { room: Room?, user: User? -> if(user?.currentLocation != room?.id) null else room?.safe }
