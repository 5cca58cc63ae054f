/*
 * Function object that flat-maps a Single of responses through PageRoomResponseMapper and
 * PageRoomTypeRef. The result is a Single of Page<Room>, or an error for non-2xx codes.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.Room
import io.reactivex.Single
import okhttp3.Response

object RoomPageReader: (Single<Response>)->Single<Page<Room>> {
    override fun invoke(it: Single<Response>): Single<Page<Room>> = it.flatMap(PageRoomResponseMapper<Page<Room>, Page<Room>>(PageRoomTypeRef()))
}
