/*
 * Function object that flat-maps a Single of responses through RoomResponseMapper with
 * RoomTypeRef, yielding one Room.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Room
import io.reactivex.Single
import okhttp3.Response

object RoomReader: (Single<Response>)->Single<Room> {
    override fun invoke(it: Single<Response>): Single<Room> = it.flatMap(RoomResponseMapper<Room, Room>(RoomTypeRef()))
}
