/*
 * Builds a campus map screen. At construction it loads campus geometry from the map URL, or from
 * bundled sample data on mock backends, into an observable property. generate then wires a map
 * view whose render callback draws through a canvas renderer and whose click callback resolves
 * taps through hit. The school's room, floor, building and device lists stay subscribed while the
 * map view is attached, and each geometry change either constrains or refocuses the camera. A
 * floor picker is built from buildings with more than one floor, and focus requests pass through a
 * subject so clicks and other callers share one camera path.
 */
package com.fennotix.android.tresit.vg.map

import android.graphics.Paint
import android.view.View
import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.animationFrame
import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.asObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.asColor
import com.lightningkite.butterfly.views.displayMetrics
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setOnDoneClick
import com.fennotix.android.tresit.api.CacheEdge
import com.fennotix.android.tresit.api.DelayedApi
import com.fennotix.android.tresit.api.MockApi
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.api.mockDatabase
import com.fennotix.android.tresit.layouts.GoogleMapXml
import com.fennotix.android.tresit.map.BuildingGeoShape
import com.fennotix.android.tresit.map.BuildingGeoShapeFloor
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.map.DeviceGeoShape
import com.fennotix.android.tresit.map.GeoCoordinateBounds
import com.fennotix.android.tresit.map.GeoShape
import com.fennotix.android.tresit.map.Projector
import com.fennotix.android.tresit.map.RoomGeoShape
import com.fennotix.android.tresit.map.polygonContains
import com.fennotix.android.tresit.map.shouldRenderDetail
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.jvm.internal.Ref
import android.widget.LinearLayout
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.views.geometry.AlignPair
import com.lightningkite.butterfly.views.params

/**
 * The tap callbacks receive ids: onDeviceTap gets a device id, and onRoomTap gets a room id.
 * onRoomTap is also used for the offsite room and after a new offsite location is assigned.
 */
class GoogleMapVG(
        val stack: ObservableStack<ViewGenerator>,
        val dialog: ObservableStack<ViewGenerator>,
        val mapUrl: String,
        val onDeviceTap: (Long) -> Unit,
        val onRoomTap: (Long) -> Unit,
        val schoolId: Long,
        val session: SessionApi
) : ViewGenerator() {

    /**
     * Read only inside generate, so it must be set before the view is generated to show the search
     * field instead of the reload button.
     */
    var editMode = false

    override val title: String
        get() = "Google Map"

    override fun generate(dependency: ActivityAccess): View {
        val xml = GoogleMapXml()
        val result = xml.setup(dependency)
        logVG(this, session)
        xml.mapLoading.bindLoading(loadingMap)
        val myBuildingId = myBuildingId()
        // Floor rows use relative indices and only buildings with more than one floor. A building
        // covers -zeroFloorIndex to lastIndex-zeroFloorIndex, so four floors with zeroFloorIndex 1
        // cover -1..2. The union over all buildings is listed top-down, and each index is paired
        // with every building's floor at that index.
        val floorsAndIds = visibleBuildings.observableNN.distinctUntilChanged()
                .map { it.filter { it.floors.size > 1 } }
                .map {
                    // The first qualifying building replaces both sentinels, so they only survive
                    // when the filtered list is empty.
                    var min = 1000
                    var max = -1000
                    it.forEach {
                        min = min(min, -it.zeroFloorIndex)
                        max = max(max, it.floors.lastIndex - it.zeroFloorIndex)
                    }
                    // This happens only when no building qualifies, because each qualifying
                    // building spans at least two indices (lastIndex is at least 1).
                    if (min >= max) return@map listOf<Pair<Int, List<BuildingGeoShapeFloor>>>()
                    (min..max).map { index ->
                        index to it.mapNotNull { it.floorByIndex(index) }
                    }.reversed()
                }.asObservableProperty(listOf())

        log.i("GoogleMapVG", "Map URL is $mapUrl")
        val paints = MapPaints(dependency)
        val labelPaint = Paint().apply {
            color = 0xff000000L.asColor()
            style = Paint.Style.FILL
            // Text size is 12 scaled pixels, so it follows the user's font scale setting.
            textSize = dependency.displayMetrics.scaledDensity * 12f
        }
        // Keep the device list loaded while the map is shown
        devices.subscribeBy { }.until(xml.insertMapHere.removed)

        // Holds the projector from the most recent render, so taps arriving before the first frame
        // are ignored.
        var lastProjector: Projector? = null
        val renderer = CampusCanvasRenderer(Ref.ObjectRef(), this, paints, myBuildingId, dependency, labelPaint)
        xml.insertMapHere.configure(
                dependency = dependency,
                style = mapStyle,
                onClick = setOnMapClickListener@{ latLng ->
                        val campus = geometry.value ?: return@setOnMapClickListener
                        val projector = lastProjector ?: return@setOnMapClickListener
                        // Devices go to onDeviceTap and rooms go to onRoomTap. Any other shape,
                        // such as a building or the campus, is focused, and a miss does nothing.
                        when (val tapped = hit(campus, projector, GeoCoordinate(latLng.latitude, latLng.longitude))) {
                            is DeviceGeoShape -> onDeviceTap(tapped.device.id)
                            is RoomGeoShape -> onRoomTap(tapped.id)
                            null -> Unit
                            else -> focus(tapped)
                        }
                },
                render = { projector ->
                    val canvas = this
                    lastProjector = projector
                    val campus = geometry.value
                    if (campus != null) {
                        renderer(canvas, projector)
                    }
                }
        )
        // In constrain mode the map is limited to the campus's calculated bounds when they exist;
        // otherwise the camera only focuses on them. A null value, such as the one set at the
        // start of a reload, leaves the map unchanged.
        geometry.subscribeBy { value ->
            if (useConstrainMap) {
                if (value != null) {
                    val it = value.calculatedBounds
                    if (it != null) {
                        xml.insertMapHere.setBounds(it)
                    }
                }
            } else {
                if (value != null)
                    xml.insertMapHere.focus(value.calculatedBounds)
            }
        }.until(xml.insertMapHere.removed)
        // focusEvent is a PublishSubject, so focus calls made while no map view is attached are
        // dropped rather than replayed.
        focusEvent.subscribeBy(
                onNext = {
                    xml.insertMapHere.focus(it.calculatedBounds)
                }
        ).until(xml.insertMapHere.removed)
        // RedrawOnChange runs on every animation frame, and only while the map view is attached.
        animationFrame.subscribeBy(onNext = RedrawOnChange(xml)).until(xml.insertMapHere.removed)
        // Keep these values loaded while the map is shown
        myBuildingId.subscribeBy { }.until(xml.insertMapHere.removed)
        rooms.subscribeBy { }.until(xml.insertMapHere.removed)
        floors.subscribeBy { }.until(xml.insertMapHere.removed)
        buildings.subscribeBy { }.until(xml.insertMapHere.removed)
        // New floor cells start with the placeholder pair 0 to an empty list until their row value
        // is assigned.
        xml.floors.bindBottomLeft(
                floorsAndIds,
                0 to listOf<BuildingGeoShapeFloor>(),
                FloorCell(dependency, this)
        )
        xml.settingOffsite.bindLoading(settingOffsite)
        // If no offsite location is known, this creates one; otherwise it opens the existing
        // offsite room through onRoomTap.
        xml.offsite.setOnClickListener {
            val offsite1 = offsiteLocation.value
            if (offsite1 == null) {
                createOffsite()
            } else {
                onRoomTap(offsite1.id)
            }
        }
        // The button shows as activated only when the user's current location is the offsite room.
        // An error from either source triggers offsite creation.
        offsiteLocation.combine(session.me) { offsite, me ->
            offsite != null && me?.currentLocation == offsite.id
        }.subscribeBy(
                onError = { createOffsite() },
                onNext = {
                    xml.offsite.isActivated = it
                }
        ).until(xml.offsite.removed)
        xml.myLocation.bindExists(session.me.map { it?.currentLocation != null })
        // Searches every floor of every building for the user's current room. On the first match
        // it moves the floor picker to that floor's relative index and focuses the camera on the
        // room. If nothing matches, the click has no effect.
        xml.myLocation.setOnClickListener {
            val campus = geometry.value
            if (campus != null) {
                for (b in campus.buildings) {
                    for (f in b.floors) {
                        val room = f.rooms.firstOrNull { r ->
                            r.id == session.me.value?.currentLocation
                        } ?: continue
                        b.floorsByIndex().firstOrNull { it.second.id == f.id }?.first?.let {
                            floorIndex.value = it
                        }
                        xml.insertMapHere.focus(room.calculatedBounds)
                        return@setOnClickListener
                    }
                }
            }
        }
        if (editMode) {
            xml.mapReload.visibility = View.GONE
            xml.search.visibility = View.VISIBLE
            val searchText = StandardObservableProperty("")
            xml.search.bindString(searchText)
            xml.search.setOnDoneClick {
                GeocodeSearch(dependency, searchText, xml)()
            }
        } else {
            xml.search.visibility = View.GONE
            // Visible only when no load is running and no geometry is present, for example after a
            // failed load.
            xml.mapReload.bindVisible(loadingMap.combine(geometry) { loading, geo ->
                !loading && geo == null
            })
            xml.mapReload.onClick {
                mapReloadClick()
            }
        }
        return result
    }

    fun createOffsite() {
        // settingOffsite acts as a guard against overlapping requests; working keeps it true while
        // the request runs. On success the user's location is patched to the new room, which is
        // then opened.
        if (settingOffsite.value) return
        session.rawApi.createOffsite(session.session, schoolId.toString())
                .working(settingOffsite)
                .subscribeBy(
                onError = { it.printStackTrace() }
        ) {
            session.users.patch(
                    session.session.userId,
                    listOf(User.setLocation(it.room_id.toLong()))
            ).callDisplayingError { patched ->
                patched.currentLocation?.let { onRoomTap(it) }
            }
        }
    }

    val focusEvent = PublishSubject.create<GeoShape>()
    fun focus(on: GeoShape) {
        focusEvent.onNext(on)
    }

    /**
     * Resolves a chain of user, current room, floor and building id. Yields -1 when the resolved
     * floor or its building is null.
     */
    fun myBuildingId(): ObservableProperty<Long> = session.me
            .map { it?.currentLocation }
            .flatMapNotNull { session.rooms.observable(it) }
            .map { it?.floor }
            .flatMapNotNull { session.floors.observable(it) }
            .map { it?.building ?: -1L }

    val mapStyle =
            """[{"featureType":"administrative","elementType":"geometry","stylers":[{"visibility":"off"}]},{"featureType":"poi","stylers":[{"visibility":"off"}]},{"featureType":"road","elementType":"labels.icon","stylers":[{"visibility":"off"}]},{"featureType":"transit","stylers":[{"visibility":"off"}]}]"""
    val visibleBuildings = StandardObservableProperty<Set<BuildingGeoShape>>(setOf())
    val settingOffsite = StandardObservableProperty(false)
    /**
     * A relative floor index, counted from each building's zero floor. hit and the my-location
     * button both read and write it this way.
     */
    val floorIndex = StandardObservableProperty<Int>(0)
    val loadingMap = StandardObservableProperty(false)

    /**
     * Clears geometry first, so rendering stops and the reload button stays hidden while
     * loadingMap is true. loadingMap is toggled through working, and fetched data passes through
     * clean before it is stored. For HTTP errors the response body is printed, and forever keeps
     * the call running without an owner.
     */
    fun mapReloadClick() {
        println("Loading URL $mapUrl")
        geometry.value = null
        if (mapUrl.isNotEmpty()) {
            HttpClient.call(mapUrl)
                    .readJsonDebug<CampusGeoShape>()
                    .doOnSuccess { log.d("GoogleMapSVG", "Got $it") }
                    .doOnError {
                        if (it is HttpResponseException)
                            it.response.readText().subscribeBy(onError = { it.printStackTrace() }, onSuccess = { println(it) })
                    }
                    .map { it.clean() }
                    .working(loadingMap)
                    .callDisplayingError { geometry.value = it }
                    .forever()
        }
        // Without a map URL, mock backends fall back to the bundled sample school
        if (mapUrl.isEmpty() && (session.rawApi is MockApi || session.rawApi is DelayedApi)) {
            // If parsing fails, geometry stays null, which makes the reload button visible in
            // non-edit mode.
            geometry.value = try {
                HttpClient.mapper.readValue(mockDatabase.mainSchoolJson, object : TypeReference<CampusGeoShape>() {})
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    val geometry = StandardObservableProperty<CampusGeoShape?>(null)
    val currentViewBounds = StandardObservableProperty<GeoCoordinateBounds?>(null)
    var useConstrainMap = true

    val ongoingAlerts: CacheEdge<Alert> = session.alerts.observableList(Alert.forSchool(schoolId))
    /**
     * Ended alerts leave the school's alert list, so any alert in it is active.
     */
    val hasActiveAlert = ongoingAlerts.map {
        it?.firstOrNull() != null
    }
    val offsiteLocation = session.offsiteLocation(schoolId)
    /**
     * A longitude offset in degrees. Its projected width on screen is used as a device marker's
     * tap radius.
     */
    val deviceSizeOffset = 0.00001

    val rooms = session.rooms.observableList(Room.forSchool(schoolId), limit = 1000)
    val floors = session.floors.observableList(Floor.forSchool(schoolId), limit = 1000)
    val buildings = session.buildings.observableList(Building.belongingToSchool(schoolId), limit = 1000)
    /**
     * Only devices with both coordinates are kept, each wrapped as a shape named by its device
     * type.
     */
    val devices = session.devices.observableList(Device.belongingToSchool(schoolId), limit = 1000).map {
        it.orEmpty()
                .filter { it.latitude != null && it.longitude != null }
                .map { device ->
                    DeviceGeoShape(
                            device = device,
                            location = GeoCoordinate(
                                    latitude = device.latitude ?: 0.0,
                                    longitude = device.longitude ?: 0.0
                            ),
                            name = device.deviceType
                    )
                }
    }

    /**
     * Starts loading at construction, so data can arrive before generate runs. Kotlin runs
     * initializers in declaration order, so this block must stay below geometry and loadingMap,
     * which mapReloadClick uses.
     */
    init {
        mapReloadClick()
    }

    /**
     * When the campus is not detailed, only its outline is tested. Otherwise each building is
     * tested in order: detailed buildings check device markers first, then rooms on the floor
     * closest to floorIndex, and other buildings test their whole outline. The first match wins.
     */
    fun hit(campus: CampusGeoShape, projector: Projector, geo: GeoCoordinate): GeoShape? {
        if (campus.shouldRenderDetail(projector)) {
            campus.buildings.forEach {
                if (it.shouldRenderDetail(projector)) {
                    // A detailed building with no floor near the index is skipped entirely,
                    // including its device checks.
                    val floor = it.closestFloorByIndex(floorIndex.value) ?: return@forEach
                    val devices = this.devices.value.orEmpty()
                    for (device in devices) {
                        val dx = projector.convertToX(geo) - projector.convertToX(device.location)
                        val dy = projector.convertToY(geo) - projector.convertToY(device.location)
                        // On-screen radius of a device marker
                        val ds = projector.convertToX(GeoCoordinate(device.location.latitude, device.location.longitude + deviceSizeOffset)) - projector.convertToX(device.location)
                        // Worked example: if the offset projects to 8 px, a tap 5 px right and 6
                        // px down is about 7.8 px away, so it counts as a hit.
                        if (sqrt(dx.pow(2) + dy.pow(2)) <= ds) {
                            return device
                        }
                    }
                    for (room in floor.rooms) {
                        if (room.parsedGeometry.polygonContains(projector, geo)) return room
                    }
                } else {
                    if (it.parsedGeometry.polygonContains(projector, geo)) return it
                }
            }
        } else {
            if (campus.parsedGeometry.polygonContains(projector, geo)) return campus
        }
        return null
    }
}

/**
 * Keeps one child view per list item, aligned bottom-left, reusing existing children and
 * adding or removing views as the list size changes.
 */
fun <T> LinearLayout.bindBottomLeft(data: ObservableProperty<List<T>>, defaultValue: T, makeView: (ObservableProperty<T>) -> View) {
    // Parallel to the child views this binding added. It is trimmed and grown only at the end, so
    // makeView runs only for new views. Going from 3 items to 1 removes the last two views, and
    // going from 1 to 4 adds three.
    val existingViews = ArrayList<LinearLayoutBoundSubview<T>>()
    data.observable.subscribeBy(
            onError = { it.printStackTrace() },
            onComplete = {},
            onNext = {
                val items = it.value
                val difference = existingViews.size - items.size
                when {
                    difference > 0 -> repeat(difference) { _ ->
                        val r = existingViews.removeAt(existingViews.lastIndex)
                        this.removeView(r.view)
                        Unit
                    }
                    existingViews.size < items.size -> repeat(-difference) { _ ->
                        val property = StandardObservableProperty<T>(defaultValue)
                        val view = makeView(property)
                        this.addView(view, this.params(AlignPair.bottomLeft))
                        existingViews.add(
                                LinearLayoutBoundSubview(
                                        view,
                                        property
                                )
                        )
                        Unit
                    }
                }
                items.forEachIndexed { index, item ->
                    (existingViews[index] as LinearLayoutBoundSubview<T>).property.value = item
                }
            }
    ).until(removed)
}
