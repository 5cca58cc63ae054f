package com.fennotix.android.tresit

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.PoliceStatus
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.vg.alert.StartingAlertVG
import com.fennotix.android.tresit.vg.approval.RequiresApprovalDescriptionVG
import com.lightningkite.butterfly.toJsonString
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AlertJobsTest {
    private val db get() = mockApi.getDatabase()
    private fun AppHost.steps(vararg a: String): String { a.forEach { act(it) }; return screen() }
    /** Taps the list row that shows [text], as a finger on the row's label would. */
    private fun AppHost.row(text: String): String { tapRow(text); return screen() }
    /** Lets the main looper's clock run on, so delayed work (debounce) comes due. */
    private fun AppHost.pass(ms: Long = 200): String { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); settle(); return screen() }
    private fun socket(type: String, data: String) = db.mainSubject.onNext(SocketMessage(type, data))
    private fun AppHost.statusIcon() = shadowOf((find("statusButton") as ImageView).drawable).createdFromResId
    /** Checks that the session's top and bottom bars both have the colour [id]. */
    private fun AppHost.barsAre(id: Int) =
        assertEquals(List(2) { activity.getColor(id) }, listOf("topBar", "bottomBar").map { (find(it).background as ColorDrawable).color })

    // A teacher picks a school, starts a Lockdown (its chat opens), says where she is, reports
    // unsafe with medical, then safe: the session's status text and button show each.
    @Test
    fun teacherStartsAlertThenGivesLocationAndStatus() {
        val app = AppHost().start()
        val room = db.rooms.objects.values.first { it.school == 0L && it.name == "Room 101" }
        db.userSchoolMemberships.objects.values.filter { it.user == 1L && it.school == 0L }
            .forEach { db.userSchoolMemberships.replaceItem(it.copy(defaultLocation1 = room.id)) }
        app.login("teacher@school.example")
        var s = app.row("Test High School")
        assertTrue(s, "header: \"Test High School\"" in s && "id_startMainAlert" in s)
        assertTrue(app.steps("click:id_startMainAlert").contains("Select Alert Type"))
        app.row("Lockdown")
        val alert = db.alerts.objects.values.single()
        assertEquals(listOf(0L, 5L, 1L, false), listOf(alert.school, alert.name, alert.initiator, alert.internal))
        s = app.pass()
        assertTrue(s, "Lockdown was started by Teacher Dir-s" in s && "SwapView#dialog" in s && "Button#offsite" in s)
        s = app.row("Room 101")
        assertEquals(room.id, db.users.objects[1L]!!.currentLocation)
        assertTrue(s, "Button#unsafe" in s)
        s = app.steps("click:needMedicalAttention", "click:unsafe")
        assertEquals(StatusEnum.Unsafe to true, db.rooms.objects[room.id]!!.let { it.safe to it.needsMedicalAttention })
        assertTrue(s, "statusText: \"Unsafe\"" in s && app.statusIcon() == R.drawable.switch_unsafe_medical)
        s = app.steps("click:statusLayout")
        assertTrue(s, "Button#safe" in s)
        s = app.steps("click:needMedicalAttention", "click:safe")
        assertEquals(StatusEnum.Safe to false, db.rooms.objects[room.id]!!.let { it.safe to it.needsMedicalAttention })
        assertTrue(s, "statusText: \"Safe\"" in s && app.statusIcon() == R.drawable.switch_safe)
        s = app.steps("click:alertTab")
        assertTrue(s, "status_text: \"Lockdown\"" in s && "Alert in progress" in s && "\"Teachers\"" in s)
    }

    // A type that needs approval sends the typed request; a group type starts a group alert.
    @Test
    fun approvalAndGroupAlertTypes() {
        val app = AppHost().start()
        db.alertTypes.replaceItem(db.alertTypes.objects[5L]!!.copy(requiresAdminApproval = true))
        db.alertTypes.replaceItem(db.alertTypes.objects[0L]!!.copy(groups = listOf(6L)))
        app.login("teacher@school.example")
        app.row("Test High School")
        app.steps("click:id_startMainAlert")
        var s = app.row("Lockdown")
        assertTrue(s, "EditText#description" in s)
        s = app.steps("type:description=Man with a knife at the gate", "click:submit")
        assertTrue(s, "toast: Admin Alert request has been sent" in s && "Select Alert Type" in s)
        assertTrue(db.alerts.objects.isEmpty())
        s = app.row("Armed Intruder")
        assertTrue(s, "toast: Group alert has started!" in s && "Select Alert Type" in s)
    }

    // The admin approves a pending alert (its chat opens), sets police status, turns it
    // into a drill and ends it; the bars take the alert's, the drill's and no alert's colour.
    @Test
    fun adminManagesAndEndsAlert() {
        val app = AppHost().start().login("admin@admin.example")
        db.alerts.addItem(Alert(school = 0, name = 5, initiator = 2, pendingApproval = true))
        app.settle()
        var s = app.steps("click:root[0]")
        assertTrue(s, "Button#approve" in s)
        app.steps("click:approve")
        assertFalse(db.alerts.objects.values.single().pendingApproval)
        app.pass() // the approved alert's chat opens; the admin goes back to the alert
        s = app.steps("click:alertTab")
        assertFalse(s, "Button#approve" in s)
        app.barsAre(R.color.barBackgroundAlert)
        app.steps("pick:policeStatusDropdown=1")
        assertEquals(PoliceStatus.Notified, db.alerts.objects.values.single().policeStatus)
        app.steps("click:change", "click:internalAlert")
        s = app.row("Armed Intruder")
        assertTrue(s, "status_text: \"Armed Intruder\"" in s && "Drill in progress" in s)
        assertEquals(0L to true, db.alerts.objects.values.single().let { it.name to it.internal })
        app.barsAre(R.color.barBackgroundDrill)
        s = app.steps("click:end", "click:other", "click:end_alert")
        assertTrue(s, "Please provide a reason" in s)
        s = app.steps("dialog:ok", "type:cancel_reason_view=Drill over", "click:end_alert")
        assertTrue(db.alerts.objects.isEmpty())
        assertTrue(db.alertHistory.objects.values.any { it.cancelReason == "Drill over" && it.canceller == 0L })
        assertEquals(1, db.alertHistory.objects.values.count { it.cancelReason == "Drill over" })
        assertTrue(s, "id_startMainAlert" in s && "cancel_reason_view" !in s)
        app.barsAre(R.color.barBackground)
        // The server tells everyone the alert ended.
        socket("AlertMaintenanceCancelledAlert", AlertHistory(id = 9, school = 0, name = 0, created = Date(),
            cancelled = Date(System.currentTimeMillis() + 1000), initiator = 2, canceller = 0, cancelReason = "Drill over").toJsonString())
        s = app.pass()
        assertTrue(s, "Alert ended" in s && "alert_name: \"Armed Intruder\"" in s && "Admin Over Everything" in s && "reason: \"Drill over\"" in s)
        assertFalse(app.steps("click:dismiss_button").contains("Alert ended"))
    }

    // An approver with an alert location gets the request by socket, calls the initiator, approves; a decline is told.
    @Test
    fun approverGetsRequestBySocket() {
        val app = AppHost().start()
        db.users.replaceItem(db.users.objects[2L]!!.copy(hasAlertLocation = true))
        app.login("principal@school.example")
        app.row("Test High School")
        app.controller.recreate() // the session screen is built again once the user has loaded
        app.settle()
        val request = """{"id":7,"school":0,"name":5,"initiator":1,"alert_type":"Lockdown","school_name":"Test High School",
            "initiator_name":"Teacher Dir-s","description":"Man at the gate","initiator_cell_number":"5555550100","pending_approval_status":"""
        socket("RequiresAdminApprovalAlert", "$request\"pending\"}")
        var s = app.pass()
        assertTrue(s, "tvAlertType: \"Lockdown\"" in s && "Man at the gate" in s && "(555) 555-0100" in s)
        assertTrue(app.steps("click:ivCall").contains("android.intent.action.DIAL tel:"))
        s = app.steps("click:btnApprove")
        assertTrue(s, "btnApprove" !in s && "id_startMainAlert" in s)
        socket("RequiresAdminApprovalAlert", "$request\"declined\"}")
        assertTrue(app.pass().contains("Your alert request was declined."))
    }

    // History rows, text and drill filters, sort and the detail screen.
    @Test
    fun historyListFiltersSortsAndOpensDetail() {
        val crashes = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it } // on a device an error no subscriber takes ends the app
        val app = AppHost().start().login("teacher@school.example")
        app.row("Test High School")
        var s = app.steps("click:history")
        assertTrue(s, "alertType: \"EARTHQUAKE\"" in s && "site: \"TEST HIGH SCHOOL\"" in s && "sortStartTimeDescending" in s)
        assertTrue(app.steps("click:startHeader").contains("sortStartTimeAscending"))
        app.steps("type:filter=quake")
        app.pass(300) // the typed text applies after a pause; the other filters still apply after it
        assertFalse(app.steps("pick:drillType=Drill").contains("EARTHQUAKE"))
        app.steps("pick:drillType=All", "click:root[1]")
        s = app.pass()
        assertTrue(s, "alert_type: \"Earthquake\"" in s && "reason: \"False Alarm\"" in s && "started_user: \"Principal Dir-s" in s)
        assertEquals(listOf<Throwable>(), crashes)
        RxJavaPlugins.reset()
    }

    // A user who may not start alerts sees neither the alert nor the drill button, even where drills are on.
    @Test
    fun withoutPermissionNoStartButtons() {
        val app = AppHost().start()
        db.users.replaceItem(db.users.objects[1L]!!.let { it.copy(permissions = it.permissions - "schools.add_alert") })
        app.login("teacher@school.example")
        val s = app.row("Test High School")
        assertTrue(s, "id_startMainAlert" !in s && "id_startMainDrill" !in s)
    }

    // A request for an alert whose police are en route carries that status.
    @Test
    fun approvalRequestCarriesPoliceStatus() {
        val app = AppHost().start()
        db.alertTypes.replaceItem(db.alertTypes.objects[5L]!!.copy(requiresAdminApproval = true))
        app.login("teacher@school.example")
        app.row("Test High School")
        app.steps("click:id_startMainAlert")
        app.row("Lockdown")
        val asked = MainActivity.mainVg.dialog.stack.last() as RequiresApprovalDescriptionVG
        asked.alertStack.push(StartingAlertVG(asked.alert.copy(policeStatus = PoliceStatus.EnRoute), asked.alertStack, dialog = asked.dialog,
            schoolId = 0, session = asked.session, requiresAdminApprove = true))
        app.settle()
        assertEquals("en_route", (asked.dialog.stack.last() as RequiresApprovalDescriptionVG).policeStatus)
    }
}
