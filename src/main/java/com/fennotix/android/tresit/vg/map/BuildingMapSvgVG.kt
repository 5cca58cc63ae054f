/*
 * Shows one building's floor map as an SVG downloaded over HTTP, with a floor picker, zoom
 * buttons, a reload button and room colouring during alerts. generate builds the view and keeps
 * the selected floor in Preferences. The floor's svgMap URL drives mapReload, which puts the
 * downloaded text into map, and SvgDelegate reads map and asks, room by room, for paints. Whenever
 * the floor list emits, the selection is re-chosen. loadingMap and map together decide whether the
 * reload button shows, and each subscription ends when its view is removed.
 */
package com.fennotix.android.tresit.vg.map

import android.view.View
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.getLog
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.onChangeNN
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.LiveApi
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.BuildingMapSvgXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BuildingMapSvgVG(
    val buildingId: Long,
    val onRoomTap: (roomId: Long) -> Unit,
    val schoolId: Long,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String get() = "Building Map Svg"
    companion object {
        /**
         * floorKey stores the id of the last selected floor and buildingKey the building it was
         * chosen in, so a stored floor is restored only for that same building.
         */
        const val floorKey = "com.fennotix.android.tresit.vg.map.BuildingMapSvgVG.floor"
        const val buildingKey = "com.fennotix.android.tresit.vg.map.BuildingMapSvgVG.building"
    }

    val loadingMap = StandardObservableProperty(false)

    val map = StandardObservableProperty<String?>(null)

    /**
     * Holds the download in progress, so the next mapReload can dispose it before a stale response
     * overwrites map.
     */
    private var mapRequest: Disposable? = null

    val ongoingAlerts = session.alerts.observableList(
        Alert.forSchool(schoolId)
    )

    /**
     * A null alert list counts as no alert, the same as an empty one.
     */
    val hasActiveAlert = ongoingAlerts.map { it != null && it.isNotEmpty() }

    val building = session.buildings.observable(buildingId)

    /**
     * The list is requested again each time building emits, but the query uses buildingId and not
     * the emitted value.
     */
    fun floors() = building.flatMap { session.floors.observableList(Floor.forBuilding(buildingId)) }

    fun mapReload(url: String?) {
        mapRequest?.dispose()
        mapRequest = null
        // Clearing first removes the previous floor's drawing while the new one loads.
        map.value = null
        val svgServer = url?.substringAfter(':') ?: return
        val raw = session.rawApi
        val protocol = (raw as? LiveApi)?.httpUrl?.substringBefore(':') ?: "https"
        HttpClient
            .call(protocol + ':' + svgServer)
            .readText()
            .doOnSuccess { getLog().d("BuildingMapSVG", "Got $it") }
            .doOnError {
                // Error bodies are read only to log them, and a failure of that read is ignored.
                if (it is HttpResponseException) {
                    it.response
                        .readText()
                        .subscribeBy(
                            onSuccess = { getLog().d("BuildingMapSVG", "Got error $it") },
                            onError = {}
                        )
                }
            }
            .working(loadingMap)
            .callDisplayingError {
                map.value = it
            }
            .also { mapRequest = it }
            .forever()
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = BuildingMapSvgXml()
        val view = xml.setup(dependency)

        logVG(this, session)

        val floors = floors()
        // This is a placeholder floor with building 0 and an empty name; it stays until a stored
        // floor or the loaded floors replace it.
        val selectedFloor = StandardObservableProperty(Floor(building = 0L, name = ""))

        // Remember the selected floor
        selectedFloor.onChangeNN.subscribeBy {
            Preferences.set<Long>(floorKey, it.id)
        }.until(view.removed)

        //Restore State:
        val floorId: Long? = Preferences.get<Long>(floorKey)
        val buildingIdRecent: Long? = Preferences.get<Long>(buildingKey)
        // If the building differs from last time, the stored building is overwritten and the
        // placeholder stays selected. Otherwise the stored floor id is used as a stub Floor that
        // carries only that id.
        if (buildingIdRecent != buildingId) {
            Preferences.set<Long>(buildingKey, buildingId)
        } else {
            if (floorId != null)
                selectedFloor.value = Floor(id = floorId, building = buildingId, name = "")
        }

        val mapUrl = selectedFloor.map { it.svgMap }
        // Every svgMap value of the selected floor starts a new download, including the first one.
        mapUrl.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}) {
            mapReload(it.value)
        }.until(view.removed)
        xml.title.bindString(building.map { it?.name ?: "" })

        xml.back.onClick { backClick() }

        // Setup floors
        floors.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}) { boxed ->
            val list = boxed.value ?: return@subscribeBy
            // The current selection is kept if its id is in the new list, which swaps a stub for
            // the full Floor. If not, the first floor is chosen, and an empty list falls back to
            // the placeholder; a null list changes nothing.
            selectedFloor.value = list.find { it.id == selectedFloor.value.id }
                ?: list.firstOrNull()
                        ?: Floor(building = 0L, name = "")
        }.until(xml.floor.removed)
        xml.floor.bindString(
            floors.map { it ?: listOf() },
            selectedFloor
        ) { f ->
            session.floorStatusCached(schoolId, f.id).map {
                var s = f.name
                // A floor's label gets " !" added when its cached floor status is Unsafe.
                if (it?.status == StatusEnum.Unsafe) s += " !"
                s
            }
        }

        val paints = SvgPaints(dependency)
        // Rooms are painted only while an alert is active: the paints come from the cached room
        // status, plus a highlight when the user's current location is that room.
        val delegate = SvgDelegate(map, { id ->
            if (hasActiveAlert.value == true) {
                val status = session.roomStatusCached(id).value
                (if (status == null) listOf() else paints.forCombinedStatus(status)) + (if (session.me.value?.currentLocation == id) listOf(
                    paints.highlight()
                ) else listOf())
            } else listOf()
        }, {
            onRoomTap(it)
        })
        xml.map.delegate = delegate

        // Keep these caches subscribed while the map is shown
        session.rooms.observableList(
            Room.forSchool(schoolId),
            limit = 1000
        ).observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}) {
            it.value
        }.until(xml.map.removed)

        session.floors.observableList(
            Floor.forSchool(schoolId),
            limit = 1000
        ).observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}) {
            it.value
        }.until(xml.map.removed)

        session.buildings.observableList(
            Building.belongingToSchool(schoolId),
            limit = 1000
        ).observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}) {
            it.value
        }.until(xml.map.removed)

        // The painter above reads session.me.value for the user's current location.
        session.me.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}) {
            it.value
        }.until(xml.map.removed)

        // The button shows only when no load is running and no map text is present, for example
        // after a failed download.
        xml.mapReload.bindVisible(loadingMap.combine(map) { loading, url ->
            !loading && url == null
        })
        xml.mapReload.onClick { mapReload(mapUrl.value) }

        xml.zoomIn.setOnClickListener {
            // The two factors are reciprocals: 1.333333 × 0.75 ≈ 1, so zooming in and then out
            // returns close to the earlier scale.
            delegate.zoom(1.333333f)
        }
        xml.zoomOut.setOnClickListener {
            delegate.zoom(0.75f)
        }


        xml.mapLoading.bindLoading(loadingMap)

        return view
    }

    fun backClick() {
        // Back removes this generator from the shared stack.
        stack.pop()
    }
}
