/*
 * Turns a map tap into an action by hit-testing against the projector saved by the last draw;
 * before any draw or geometry load it does nothing. Rooms and devices report their id to vg, while
 * buildings and the campus move the map focus. A stub building also reports its first floor's
 * first room, which assumes both exist. Any other hit result, including null, does nothing.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.location.GeoCoordinate
import com.fennotix.android.tresit.layouts.GoogleMapXml
import com.fennotix.android.tresit.map.BuildingGeoShape
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.map.DeviceGeoShape
import com.fennotix.android.tresit.map.Projector
import com.fennotix.android.tresit.map.RoomGeoShape
import kotlin.jvm.internal.Ref

internal class GoogleMapVGGenerateTap(
        private val lastProjector: Ref.ObjectRef<Projector?>,
        private val vg: GoogleMapVG,
        private val xml: GoogleMapXml
) : (GeoCoordinate) -> Unit {

    override fun invoke(it: GeoCoordinate) {
        val lp = lastProjector.element ?: return
        val campus = vg.geometry.value ?: return
        val room = vg.hit(campus, lp, it)
        println("Hit $room at $it")
        when (room) {
            is RoomGeoShape -> vg.onRoomTap(room.id)
            is BuildingGeoShape -> {
                xml.insertMapHere.focus(room.calculatedBounds)
                if (room.isStub()) vg.onRoomTap((room.floors[0].rooms[0]).id)
            }
            is CampusGeoShape -> xml.insertMapHere.focus(room.calculatedBounds)
            is DeviceGeoShape -> vg.onDeviceTap(room.device.id)
        }
    }
}
