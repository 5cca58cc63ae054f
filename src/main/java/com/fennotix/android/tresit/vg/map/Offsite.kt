/*
 * Finds a school's offsite room by walking from building to floor to room. It picks the first
 * building whose name marks it as offsite, then the first floor of that building, then the first
 * room on that floor. The one-shot Single version fails with an exception at whichever step finds
 * nothing. The observable version keeps the same three-step chain live and carries null forward
 * instead of throwing.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Room
import io.reactivex.Single

/**
 * Compares the lowercased name to three exact spellings, so "Off-Site" matches but "Offsite
 * Campus" does not.
 */
fun Building.isOffsite(): Boolean = when (name.lowercase()) {
    "offsite", "off site", "off-site" -> true
    else -> false
}

/**
 * Every stage raises the same exception message, so a failure does not say whether the building,
 * the floor or the room was missing.
 */
fun SessionApi.offsiteForSchool(schoolId: Long): Single<Room> {
    return buildings.getList(Building.belongingToSchool(schoolId)).map { buildings ->
        buildings.firstOrNull { it.isOffsite() } ?: throw Exception("No offsite room found.")
    }.flatMap { building ->
        floors.getList(Floor.forBuilding(building.id)).map {
            when {
                it.isNotEmpty() -> it.first()
                else -> throw Exception("No offsite room found.")
            }
        }
    }.flatMap { floor ->
        rooms.getList(Room.forFloor(floor.id)).map {
            when {
                it.isNotEmpty() -> it.first()
                else -> throw Exception("No offsite room found.")
            }
        }
    }
}


fun SessionApi.offsiteLocation(schoolId: Long): ObservableProperty<Room?> {
    return buildings.observableList(
        Building.belongingToSchool(schoolId)
    ).map {
        // The result is null both while the list is not loaded and when no building matches.
        it?.find { it.isOffsite() }
    }.flatMapNotNull { building ->
        floors.observableList(
            Floor.forBuilding(building.id)
        ).map {
            it?.firstOrNull()
        }
    }.flatMapNotNull { floor ->
        rooms.observableList(
            Room.forFloor(floor.id)
        ).map {
            it?.firstOrNull()
        }
    }
}
