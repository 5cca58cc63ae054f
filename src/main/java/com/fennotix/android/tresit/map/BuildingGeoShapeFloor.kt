/*
 * Holds one named floor of a building and its room shapes.
 */
package com.fennotix.android.tresit.map

import com.lightningkite.butterfly.Codable

data class BuildingGeoShapeFloor(
    val id: Long,
    val name: String,
    val rooms: List<RoomGeoShape>
) : Codable
