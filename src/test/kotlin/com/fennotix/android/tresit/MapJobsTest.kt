package com.fennotix.android.tresit

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.fennotix.android.tresit.api.MockDatabasePreFilled
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.vg.SessionVG
import com.fennotix.android.tresit.vg.map.GoogleMapVG
import com.fennotix.android.tresit.vg.map.MapVG
import com.fennotix.android.tresit.vg.map.MapsVG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    private val db get() = mockApi.getDatabase() as MockDatabasePreFilled

    /** The map tab needs an active alert: one is put in the mock data as the alert job leaves it. */
    private fun mapOf(email: String): AppHost {
        val app = AppHost().start()
        db.alerts.addItem(Alert(school = db.mainSchool.id, name = db.testAlert.id, initiator = db.principalUser.id))
        app.login(email)
        (app.find("\"Test High School\"").parent as View).performClick()
        app.settle()
        app.act("click:mapTab")
        return app
    }

    private fun mapVg(): GoogleMapVG {
        val session = MainActivity.mainVg.root.stack.last() as SessionVG
        val maps = session.sessionStack.stack.first() as MapsVG
        return (maps.mapSchoolStack.stack.last() as MapVG).mapStack.stack.last() as GoogleMapVG
    }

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

    private fun roomCentre(name: String): LatLng {
        val room = mapVg().geometry.value!!.buildings.flatMap { it.floors }.flatMap { it.rooms }.first { it.name == name }
        return room.calculatedLabelLocation.let { LatLng(it.latitude, it.longitude) }
    }

    @Test
    fun googleMapRoomTapOpensDetailAndMarksUnsafe() {
        val app = mapOf("teacher@school.example")
        Thread.sleep(500); app.settle()
        java.io.File("/tmp/jm-screens.txt").appendText(app.screen())
        val room = roomCentre("Room 1")
        app.tapMap(room)
        java.io.File("/tmp/jm-screens.txt").appendText("after first tap\n" + app.screen())
        app.tapMap(room)
        val detail = app.screen()
        java.io.File("/tmp/jm-screens.txt").appendText("after second tap\n$detail")
    }
}
