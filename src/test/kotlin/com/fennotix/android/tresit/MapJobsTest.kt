package com.fennotix.android.tresit

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.fennotix.android.tresit.api.MockDatabasePreFilled
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.api.mockDatabase
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.map.GeoCoordinateBounds
import com.fennotix.android.tresit.map.maker.calculateMercatorProjection
import com.fennotix.android.tresit.map.MapOverlay
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.svg.Matrix2D
import com.fennotix.android.tresit.svg.Point
import com.fennotix.android.tresit.svg.XmlNode
import com.fennotix.android.tresit.svg.toSvgNode
import com.lightningkite.butterfly.location.GeoCoordinate
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.toJsonString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.vg.map.CampusMapSvgVG
import com.fennotix.android.tresit.vg.map.SvgDelegate
import com.fennotix.android.tresit.vg.SessionVG
import com.fennotix.android.tresit.vg.map.GoogleMapEditVG
import com.fennotix.android.tresit.vg.map.GoogleMapVG
import com.fennotix.android.tresit.vg.map.MapVG
import com.fennotix.android.tresit.vg.map.MapsVG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Locale
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    private val db get() = mockApi.getDatabase() as MockDatabasePreFilled

    /** The map tab needs an active alert: one is put in the mock data as the alert job leaves it. */
    private fun mapOf(email: String, school: String = "Test High School", seed: () -> Unit = {}): AppHost {
        val app = AppHost().start()
        seed()
        val schoolId = db.schools.objects.values.first { it.name == school }.id
        db.alerts.addItem(Alert(school = schoolId, name = db.testAlert.id, initiator = db.principalUser.id))
        app.login(email)
        // The school with the alert may already be open; otherwise the user picks it.
        if ("TextView#header: \"$school\"" !in app.screen()) app.tapRow(school)
        app.settle()
        // A new alert first asks where the user is; this user leaves the question.
        if ("Button#offsite" in app.screen()) app.act("back")
        // Under that question waits the new session's PIN screen.
        if ("EditText#verifyPin" in app.screen()) listOf("type:pin=1234", "type:verifyPin=1234").forEach { app.act(it) }
        app.act("click:mapTab")
        return app
    }


    /** The map in the map tab, or the one a settings screen pushed to pick a room. */
    private fun shownMap(): ViewGenerator {
        val session = MainActivity.mainVg.root.stack.last() as SessionVG
        val picker = MainActivity.mainVg.dialog.stack.lastOrNull() as? MapVG
        val maps = session.sessionStack.stack.first() as? MapsVG
        return (picker ?: maps!!.mapSchoolStack.stack.last() as MapVG).mapStack.stack.last()
    }
    private fun mapVg() = shownMap() as GoogleMapVG

    private fun <T : View> AppHost.first(type: Class<T>, from: View = activity.window.decorView): T? {
        if (type.isInstance(from) && from.isShown) return type.cast(from)
        if (from is ViewGroup) for (i in 0 until from.childCount) first(type, from.getChildAt(i))?.let { return it }
        return null
    }

    /** Taps the map view where the stand-in's projection puts [at], as a finger would. */
    private fun AppHost.tapMap(at: LatLng) {
        val view = first(MapView::class.java)!!
        var map: GoogleMap? = null
        view.getMapAsync { map = it }
        settle()
        val p = map!!.projection.toScreenLocation(at)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
        settle()
        Thread.sleep(300)
        settle()
    }

    /** Taps a room: the first tap on a building seen from afar zooms to it, as on the device. */
    private fun AppHost.tapRoom(name: String) {
        val room = roomCentre(name)
        tapMap(room)
        if ("ImageButton#close" !in screen() && "Button#save" !in screen()) tapMap(room)
    }

    private fun roomCentre(name: String): LatLng {
        val room = mapVg().geometry.value!!.buildings.flatMap { it.floors }.flatMap { it.rooms }.first { it.name == name }
        return room.calculatedLabelLocation.let { LatLng(it.latitude, it.longitude) }
    }

    /** The display draws the window a few times (Robolectric draws none): the map's overlay shows each frame before it renders the next. */
    private fun AppHost.frames() = repeat(10) {
        activity.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
        settle(3)
    }

    private var seen = 0 to 0

    /** The colours of the shapes and of the device markers that the overlay painted since the last call. */
    private fun AppHost.painted(): Pair<List<Int>, List<Int>> {
        val overlay = first(MapOverlay::class.java)!!
        while (overlay.stage.get() == 1) Thread.sleep(10)
        return shadowOf(overlay.canvas).run {
            val drawn = (seen.first until pathPaintHistoryCount).map { getDrawnPathPaint(it).color } to (seen.second until circlePaintHistoryCount).map { getDrawnCircle(it).paint.color }
            seen = pathPaintHistoryCount to circlePaintHistoryCount
            drawn
        }
    }

    @Test
    fun floorSelectorListsEveryFloorOfBuilding() {
        // The mock's map (the one the app reads) gets a second floor in the main building
        val campus = HttpClient.mapper.readValue(db.mainSchoolJson, CampusGeoShape::class.java)
        mockDatabase.mainSchoolJson = campus.copy(buildings = campus.buildings.map { if (it.name != "Main Building") it else it.copy(floors = it.floors + it.floors[0].copy(name = "Floor 2")) }).toJsonString()
        val floors = mapOf("teacher@school.example").screen()
        mockDatabase.mainSchoolJson = db.mainSchoolJson
        assertTrue(floors, "TextView#label: \"Floor 2\"" in floors && "TextView#label: \"Floor 1\"" in floors)
    }

    @Test
    fun statusesAndDevicesShowWithoutMovingMapAndCampusFarOut() {
        val app = mapOf("teacher@school.example")
        app.frames(); app.painted()
        // Another user marks a room unsafe and adds a device to it; the map stays where it is
        val room = db.rooms.objects.values.first { it.name == "Room 1" }
        db.rooms.replaceItem(room.copy(safe = StatusEnum.Unsafe))
        val at = roomCentre("Room 1")
        db.devices.addItem(Device(deviceType = "Panic button", school = db.mainSchool.id, room = room.id, latitude = at.latitude, longitude = at.longitude))
        app.frames()
        val unsafe = app.activity.getColor(R.color.unsafeMap)
        val (shapes, devices) = app.painted()
        assertTrue(unsafe in shapes && unsafe in devices)
        // Zoomed far out the whole campus takes its worst room's colour
        app.first(MapView::class.java)!!.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 12f)) }
        app.frames(); app.painted(); app.frames()
        assertTrue(unsafe in app.painted().first)
    }

    @Test
    fun googleMapRoomTapOpensDetailSetsLocationAndStatus() {
        val app = mapOf("teacher@school.example")
        app.tapRoom("Room 1")
        val detail = app.screen()
        assertTrue(detail, "Room 1 - Floor 1 - Main Building" in detail)
        val roomId = db.rooms.objects.values.first { it.name == "Room 1" }.id
        app.act("click:setLocation")
        assertEquals(roomId, db.users.objects[db.teacherUser.id]!!.currentLocation)
        app.act("click:unsafe")
        assertEquals(StatusEnum.Unsafe, db.rooms.objects[roomId]!!.safe)
        assertTrue("Room 1 - Floor 1" !in app.screen())
    }

    @Test
    fun defaultLocationPicksRoomOnMapAndSaves() {
        val app = AppHost().start().login("teacher@school.example")
        listOf("click:settingsTab", "click:manage_default_locations").forEach { app.act(it); app.settle() }
        app.act("click:\"Test High School\"")
        app.settle()
        app.act("click:value1")
        Thread.sleep(300); app.settle()
        app.tapRoom("Room 1")
        val slots = app.screen()
        assertTrue(slots, "\"Room 1\"" in slots && "Floor 1, Main Building" in slots)
        app.act("click:save")
        val roomId = db.rooms.objects.values.first { it.name == "Room 1" }.id
        val membership = db.userSchoolMemberships.objects.values.first { it.user == db.teacherUser.id && it.school == db.mainSchool.id }
        assertEquals(roomId, membership.defaultLocation1)
    }

    /** The platform's geocoder as its network service answers: one known place. */
    @Implements(Geocoder::class)
    class OnePlaceGeocoder {
        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> =
            if (name == "Ogden") listOf(Address(Locale.US).apply { latitude = 41.223; longitude = -111.9738 }) else listOf()
    }

    @Test
    @Config(shadows = [OnePlaceGeocoder::class])
    fun adminExportsImportsSavesAndSearchesCampusMap() {
        val app = AppHost().start().login("admin@admin.example")
        app.tapRow("Test High School")
        listOf("click:settingsTab", "click:edit_google_map").forEach { app.act(it); app.settle() }
        Thread.sleep(300); app.settle()
        // Export writes the sketch into Downloads
        app.act("click:exportSvg")
        val resolver = app.activity.contentResolver
        val id = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID), "${MediaStore.MediaColumns.DISPLAY_NAME} = ?", arrayOf("school-${db.mainSchool.id}.svg"), null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val svg = resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id))!!.use { it.reader().readText() }
        assertTrue(svg, "id-Room-1\"" in svg)
        // The admin renames a room in the sketch and imports it
        val edited = File.createTempFile("campus", ".svg").apply { writeText(svg.replace("id-Room-1\"", "id-Gym\"")) }
        app.act("click:importSvg")
        app.answerPicker(Uri.fromFile(edited))
        Thread.sleep(300); app.settle()
        val edit = (MainActivity.mainVg.root.stack.last() as SessionVG).sessionStack.stack.last() as GoogleMapEditVG
        val rooms = edit.map.geometry.value!!.buildings.flatMap { it.floors }.flatMap { it.rooms }.map { it.name }
        assertTrue(rooms.toString(), "Gym" in rooms && "Room 1" !in rooms)
        app.act("click:save")
        assertTrue(app.screen(), "\"Saved.\"" in app.screen())
        app.act("dialog:ok")
        // A place name typed into the search moves the map there
        app.act("type:search=Ogden")
        (app.find("search") as EditText).onEditorAction(EditorInfo.IME_ACTION_DONE)
        Thread.sleep(300); app.settle()
        var target: LatLng? = null
        app.first(MapView::class.java)!!.getMapAsync { target = it.cameraPosition.target }
        app.settle()
        assertEquals(41.223, target!!.latitude, 0.001)
    }

    @Test
    fun offsiteAndDeviceTap() {
        val app = mapOf("teacher@school.example") {
            val room = db.rooms.objects.values.first { it.name == "Room 2" }
            db.devices.addItem(Device(deviceType = "Panic button", school = db.mainSchool.id, room = room.id, latitude = 41.2425, longitude = -112.4490))
        }
        app.act("click:offsite")
        assertEquals(100L, db.users.objects[db.teacherUser.id]!!.currentLocation)
        assertTrue("ImageButton#close" in app.screen())
        app.act("click:close")
        // A pinch far in: the device marker is a few metres wide
        val device = LatLng(41.2425, -112.4490)
        app.first(MapView::class.java)!!.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(device, 21f)) }
        app.settle(); Thread.sleep(300); app.settle()
        app.tapMap(device)
        val detail = app.screen()
        assertTrue(detail, "ImageButton#close" in detail && "peopleInRoomHeader" !in detail)
    }

    @Test
    fun svgShapesTransformsAndExportFitAsDrawn() {
        // matrix(a,b,c,d,e,f) acts on the point first, then the translate before it
        assertEquals(Point(17.0, 20.0), Matrix2D.parseTransforms("translate(5,0) matrix(2,0,0,1,10,20)") transform Point(1.0, 0.0))
        // A minus sign alone separates numbers, and after z a relative move starts from the subpath's start
        assertEquals(listOf(Point(10.0, 10.0), Point(15.0, 5.0), Point(11.0, 10.0)),
            XmlNode("path", mapOf("d" to "M10,10 l5-5 z l1,0"), listOf()).toSvgNode().points)
        assertEquals(Point(0.0, 0.0), XmlNode("circle", mapOf("cx" to "5px"), listOf()).toSvgNode().points.single())
        // A tap hits the shape where it is drawn, inside a moved and scaled group
        val group = XmlNode("g", mapOf("transform" to "translate(100,0) scale(2)"), listOf(XmlNode("rect", mapOf("width" to "10", "height" to "10", "data-id" to "7"), listOf())))
        assertEquals(7L, group.toSvgNode().hit(PointF(115f, 5f))?.dataId)
        // A campus wide from west to east but thin from south to north still fits the exported image
        val bounds = GeoCoordinateBounds(GeoCoordinate(40.0, -75.01), GeoCoordinate(40.00001, -75.0))
        assertTrue(bounds.calculateMercatorProjection(Point(1024.0, 1024.0)).project(bounds.northeast).x <= 1024.0)
    }

    @Test
    fun svgCampusLoadErrorAndStatusColours() {
        val app = mapOf("teacher@school.example", "Test Elementary School") {
            val school = db.schools.objects.values.first { it.name == "Test Elementary School" }
            db.schools.objects[school.id] = school.copy(svgMap = "https://localhost/campus.svg")
            val room = db.rooms.objects.values.first { it.school == school.id }
            val building = db.buildings.objects.values.first { it.name == "Elementary Building" }.id
            db.rooms.objects[room.id] = room.copy(building = building, safe = StatusEnum.Unsafe)
        }
        Thread.sleep(1000); app.settle()
        val refused = app.screen()
        assertTrue(refused, "Button#mapReload" in refused && "Something went wrong" in refused)
        app.act("dialog:ok")
        assertTrue(shownMap() is CampusMapSvgVG)
        val building = db.buildings.objects.values.first { it.name == "Elementary Building" }.id
        val map = app.first(CustomView::class.java)!!
        // During the alert the building takes its unsafe room's colour
        val paints = (map.delegate as SvgDelegate).selectPaint(building).map { it.color }
        assertEquals(listOf(app.activity.getColor(R.color.unsafe) and 0xffffff or (128 shl 24)), paints)
    }
}
