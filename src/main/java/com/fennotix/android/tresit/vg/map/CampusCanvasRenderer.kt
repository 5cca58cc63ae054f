/*
 * Draws the campus map onto a Canvas on each redraw, choosing between a campus-wide shape and
 * per-building detail by what the projector reports for the current view. In detail mode, a
 * building either shows its closest floor's rooms, with labels and in-room devices, or falls back
 * to a single building shape colored by status. Rooms are sorted so urgent statuses paint last.
 * Status colors are only looked up while vg.hasActiveAlert is true; otherwise every shape gets a
 * null status. The projector is saved for tap handling, and the list of detailed buildings is
 * handed to post once drawing ends.
 */
package com.fennotix.android.tresit.vg.map

import android.graphics.Canvas
import android.graphics.Paint
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.views.displayMetrics
import com.lightningkite.butterfly.views.draw.drawTextCentered
import com.fennotix.android.tresit.map.BuildingGeoShape
import com.fennotix.android.tresit.map.Projector
import com.fennotix.android.tresit.map.render
import com.fennotix.android.tresit.map.shouldRenderDetail
import com.fennotix.android.tresit.map.shouldRenderLabel
import kotlin.jvm.internal.Ref

internal class CampusCanvasRenderer(
        private val lastProjector: Ref.ObjectRef<Projector?>,
        private val vg: GoogleMapVG,
        private val paints: MapPaints,
        private val myBuildingId: ObservableProperty<Long?>,
        private val dependency: ActivityAccess,
        private val textPaint: Paint
) : (Canvas, Projector) -> Unit {
    override fun invoke(canvas: Canvas, projector: Projector) {
        // Saved so code sharing this Ref can hit-test taps against the last drawn projection;
        // GoogleMapVGGenerateTap does nothing while it is null.
        this@CampusCanvasRenderer.lastProjector.element = projector
        vg.currentViewBounds.value = projector.visibleBounds
        val detailedBuildings = ArrayList<BuildingGeoShape>()
        // With no geometry nothing is drawn and no SetVisibleBuildings is posted, so
        // visibleBuildings keeps its earlier value.
        val campus = vg.geometry.value ?: return
        if (campus.shouldRenderDetail(projector)) {
            campus.render(canvas, projector, paints.campus)

            for (building in campus.buildings) {
                // Stub buildings never get room detail; they drop to the plain building drawing
                // below.
                if (building.shouldRenderDetail(projector) && !building.isStub()) {
                    building.render(canvas, projector, paints.buildingBranch)
                    building.render(canvas, projector, paints.buildingBranchOutline)
                    // Added before the floor lookup, so a building with no matching floor still
                    // counts as detailed.
                    detailedBuildings.add(building)

                    val floor = building.closestFloorByIndex(
                            vg.floorIndex.value
                    ) ?: continue
                    // Pairs each room with its status and sorts ascending by urgency, so the most
                    // urgent rooms paint over less urgent ones; without an alert every status is
                    // null and all rooms score equal.
                    floor.rooms.map {
                        it to if (vg.hasActiveAlert.value == true)
                            vg.session.roomStatusCached(it.id).value
                        else
                            null
                    }.sortedWith(RoomStatusComparator())
                            .forEach { (room, status) ->
                                paints.forCombinedStatus(
                                        status,
                                        listOf(paints.room, paints.roomOutline)
                                ).forEach {
                                    room.render(canvas, projector, it)
                                }

                                // Drawn after the status fill so the user's own room stays visible
                                // on top.
                                if (vg.session.me.value?.currentLocation == room.id) {
                                    room.render(canvas, projector, paints.highlight())
                                }

                                if (room.shouldRenderLabel(projector)) {
                                    // Rooms named exactly "Default" take the building's name as
                                    // their label instead.
                                    drawLabel(
                                            canvas,
                                            projector,
                                            textPaint,
                                            room.calculatedLabelLocation,
                                            room.name.takeUnless { it == "Default" } ?: building.name
                                    )
                                }

                                vg.devices.value
                                        .orEmpty()
                                        .filter { it.device.room == room.id }
                                        .forEach {
                                            // Device size is the pixel width of
                                            // vg.deviceSizeOffset in longitude at this location,
                                            // so it scales with zoom; for example, x 100 and x2
                                            // 124 draw a device 24 pixels across.
                                            val x =
                                                    projector.convertToX(it.location)
                                            val x2 = projector.convertToX(
                                                    GeoCoordinate(
                                                            it.location.latitude,
                                                            it.location.longitude + vg.deviceSizeOffset
                                                    )
                                            )

                                            it.render(
                                                    canvas,
                                                    projector,
                                                    paints.unsafe,
                                                    paints.unsafeOutline,
                                                    x2 - x
                                            )
                                        }
                            }
                    // Skips the plain building drawing below for buildings already shown in
                    // detail.
                    continue
                }

                // Reached for stubs and for buildings not drawn in detail: one status-chosen pass
                // over the fill and outline paints.
                paints.forCombinedStatus(
                        if (vg.hasActiveAlert.value == true)
                            vg.session.buildingStatusCached(vg.schoolId, building.id).value
                        else
                            null,
                        listOf(paints.building, paints.buildingOutline)
                ).forEach {
                    building.render(canvas, projector, it)
                }

                if (myBuildingId.value == building.id) {
                    building.render(canvas, projector, paints.highlight())
                }

                if (building.shouldRenderLabel(projector)) {
                    drawLabel(
                            canvas,
                            projector,
                            textPaint,
                            building.calculatedLabelLocation,
                            building.name
                    )
                }
            }
        } else {
            // Zoomed out, only the campus shape is drawn, colored by campus status during an
            // alert.
            paints.forCombinedStatus(
                    if (vg.hasActiveAlert.value == true)
                        vg.session.campusStatusCached(vg.schoolId).value
                    else
                        null,
                    listOf(paints.campus)
            ).forEach {
                campus.render(canvas, projector, it)
            }

            if (campus.shouldRenderLabel(projector)) {
                drawLabel(
                        canvas,
                        projector,
                        textPaint,
                        campus.calculatedLabelLocation,
                        campus.name
                )
            }
        }

        // Devices with no room are drawn in both branches at a fixed 7 dp size, for example 14
        // pixels at density 2.
        vg.devices.value
                .orEmpty()
                .filter { it.device.room == null }
                .forEach {
                    it.render(
                            canvas,
                            projector,
                            paints.unsafe,
                            paints.unsafeOutline,
                            dependency.displayMetrics.density * 7f
                    )
                }
        // Deferred through post rather than written during the draw; SetVisibleBuildings turns the
        // list into a Set, so an empty set means no building was drawn in detail.
        post(SetVisibleBuildings(vg, detailedBuildings))
    }

    /**
     * Centers the text on the coordinate's projected pixel position.
     */
    private fun drawLabel(
            canvas: Canvas,
            projector: Projector,
            paint: Paint,
            coordinate: GeoCoordinate,
            s: String
    ) {
        canvas.drawTextCentered(
                s,
                projector.convertToX(coordinate),
                projector.convertToY(coordinate),
                paint
        )
    }
}
