/*
 * Derives live combined statuses for a single room, a floor, a building or a whole campus. A
 * room's status comes from its cached room. Floor, building and campus statuses all start from one
 * school-wide room observable requested with a limit of 1000. Each narrows that list to its own
 * rooms and reduces their combinedStatus values with worst(). distinctUntilChanged then passes on
 * only values that differ from the last one.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.distinctUntilChanged
import com.lightningkite.butterfly.observables.map
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.model.CombinedStatus
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.worst

fun SessionApi.roomsForSchool(siteId: Long): ObservableProperty<List<Room>?> {
    return rooms.observableList(
        Room.forSchool(siteId),
        limit = 1000
    )
}

fun SessionApi.roomStatusCached(roomId:Long): ObservableProperty<CombinedStatus?> {
    return rooms.cached(roomId).map { it?.combinedStatus }
}

fun SessionApi.floorStatusCached(siteId: Long, floorId: Long): ObservableProperty<CombinedStatus?> {
    // A null room list stays null through both maps, so the status stays unknown until rooms load.
    return roomsForSchool(siteId).map { it?.filter { it.floor == floorId } }.map {
        it?.asSequence()?.map { it.combinedStatus }?.worst()
    }.distinctUntilChanged()
}

fun SessionApi.buildingStatusCached(siteId: Long, buildingId: Long): ObservableProperty<CombinedStatus?> {
    return roomsForSchool(siteId).map { it?.filter { it.building == buildingId } }.map {
        // The warning fires only for a loaded but empty list; a null list means not yet loaded and
        // logs nothing.
        if (it?.isEmpty() == true) {
            log.w(
                "statuses",
                "Building $buildingId has no rooms?  Perhaps there is a school mismatch?  Looked for rooms in site $siteId"
            )
        }
        it?.asSequence()?.map { it.combinedStatus }?.worst()
    }.distinctUntilChanged()
}

fun SessionApi.campusStatusCached(siteId: Long): ObservableProperty<CombinedStatus?> {
    return roomsForSchool(siteId).map {
        it?.asSequence()?.map { it.combinedStatus }?.worst()
    }.distinctUntilChanged()
}
