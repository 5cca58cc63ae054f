/*
 * Shows a campus map drawn from SVG text downloaded over HTTP, tinting buildings by their status
 * while the school has an ongoing alert and highlighting the building that holds the user's
 * current room. The constructor starts the download at once. generate then binds the shared `map`
 * and `loadingMap` properties to an SvgDelegate and to the reload, zoom and spinner controls.
 * Tapping a building opens its only room through onRoomTap, or pushes a BuildingMapSvgVG onto the
 * stack. Rooms, floors and buildings for the school stay subscribed until the map view is removed.
 */
package com.fennotix.android.tresit.vg.map

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.LiveApi
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.CampusMapSvgXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

class CampusMapSvgVG(
    val mapUrl: String,
    val onRoomTap: (Long) -> Unit,
    val schoolId: Long,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
): ViewGenerator(), HasBackAction {

    val loadingMap = StandardObservableProperty(false)
    val map = StandardObservableProperty<String?>(null)
    val ongoingAlerts = session.alerts.observableList(Alert.forSchool(schoolId))
    /**
     * True only for a non-null, non-empty alert list; while false, selectPaint returns no paints
     * at all.
     */
    val hasActiveAlert = ongoingAlerts.map { !it.isNullOrEmpty() }

    init {
        mapReloadClick()
    }

    /**
     * Chains the user to their current room, then that room's floor, then the floor's building, so
     * the result re-emits when any link in the chain changes.
     */
    fun myBuildingId() = session.me
        .map { it?.currentLocation }
        .flatMapNotNull { session.rooms.observable(it) }
        .map { it?.floor }
        .flatMapNotNull { session.floors.observable(it) }
        .map { it?.building }

    fun mapReloadClick() {
        // Clearing first blanks the drawn map during the reload, and the reload button stays
        // hidden while loadingMap is true.
        map.value = null
        val path = mapUrl.substringAfter(':')
        val actualApi = (session.rawApi as? LiveApi)
        // Load the map with the same protocol the API uses
        HttpClient.call(
            "${actualApi?.httpUrl?.substringBefore(':') ?: "https"}:$path"
        ).readText()
            .doOnSuccess { log.d("CampusMapSVG", "Got $it") }
            .doOnError { if(it is HttpResponseException) it.response.readText().subscribeBy(onError = { }, onSuccess = { log.d("CampusMapSVG", "Got error $it") }) }
            .working(loadingMap)
            .callDisplayingError { map.value = it }
            .forever()
    }

    override val title: String get() = "Campus Map Svg"

    override fun generate(dependency: ActivityAccess): View {
        val xml = CampusMapSvgXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        val myBuildingId = myBuildingId()

        val paints = SvgPaints(dependency)
        val delegate = SvgDelegate(
            svgData = map,
            selectPaint = {
                if(hasActiveAlert.value == true) {
                    // Reads the cached status synchronously; a null status contributes no paints,
                    // and the highlight is added only for the user's own building.
                    val status = session.buildingStatusCached(schoolId, it).value
                    (status?.let { paints.forCombinedStatus(it) } ?: listOf()) + listOfNotNull(
                        if (myBuildingId.value == it) paints.highlight() else null
                    )
                } else {
                    listOf()
                }
            },
            onTap = { buildingId ->
                session.floors.getList(Floor.forBuilding(buildingId)).flatMap {
                    // Only a building with exactly one floor has its rooms fetched; zero or
                    // several floors give an empty list, which leads to pushing the building view.
                    it.singleOrNull()?.let {
                        session.rooms.getList(Room.forFloor(it.id))
                    } ?: Single.just(listOf())
                }.callDisplayingError {
                    // Exactly one room goes straight to onRoomTap; any other count opens
                    // BuildingMapSvgVG for the building.
                    if(it.size == 1) onRoomTap(it[0].id)
                    else stack.push(BuildingMapSvgVG(buildingId, onRoomTap, schoolId, session, stack))
                }
            }
        )
        xml.map.delegate = delegate

        // Values are discarded here: this subscription and the next two only keep these lists
        // observed until the map view is removed, and errors are just printed.
        session.rooms.observableList(
            Room.forSchool(schoolId),
            limit = 1000
        ).subscribeBy(
            onNext = { },
            onError = { it.printStackTrace() }
        ).until(xml.map.removed)
        session.floors.observableList(
            Floor.forSchool(schoolId),
            limit = 1000
        ).subscribeBy(
            onNext = { },
            onError = { it.printStackTrace() }
        ).until(xml.map.removed)
        session.buildings.observableList(
            Building.belongingToSchool(schoolId),
            limit = 1000
        ).subscribeBy(
            onNext = { },
            onError = { it.printStackTrace() }
        ).until(xml.map.removed)
        myBuildingId.subscribeBy(
            onNext = { println("My building id is $it") },
            onError = { it.printStackTrace() }
        ).until(xml.map.removed)

        xml.mapReload.onClick {
            mapReloadClick()
        }
        // Visible only when no load is running and no map is held, which is the case after a
        // failed load.
        xml.mapReload.bindVisible(loadingMap.combine(map) { l, m -> !l && m == null })
        xml.zoomIn.setOnClickListener {
            // This factor and 3/4 are near reciprocals, so zooming in and then out returns to
            // roughly the same scale.
            delegate.zoom(1.333333f)
        }
        xml.zoomOut.setOnClickListener {
            delegate.zoom(3f / 4f)
        }
        xml.mapLoading.bindLoading(loadingMap)

        return view
    }
}
