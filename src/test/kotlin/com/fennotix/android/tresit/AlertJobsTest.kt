package com.fennotix.android.tresit

import android.view.View
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.SocketMessage
import com.lightningkite.butterfly.toJsonString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertJobsTest {
    private val db get() = mockApi.getDatabase()
    private fun AppHost.steps(vararg a: String): String { a.forEach { act(it) }; return screen().also { println("== after ${a.last()}\n$it") } }
    /** Taps the list row that shows [text], as a finger on the row's label would. */
    private fun AppHost.row(text: String): String { (find("\"$text\"").parent as View).performClick(); settle(); return screen().also { println("== row $text\n$it") } }
    /** Lets the main looper's clock run on, so delayed work (debounce, intervals) comes due. */
    private fun AppHost.pass(ms: Long) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); settle() }
    private fun socket(type: String, data: String) { db.mainSubject.onNext(SocketMessage(type, data)) }

    // C1, C2, C5, C13, C12: a teacher picks a school, starts a Lockdown, says where she is and reports unsafe.
    @Test
    fun teacherStartsAlertThenGivesLocationAndStatus() {
        val app = AppHost().start().login("teacher@school.example")
        assertTrue(app.screen().contains("Test Middle School"))
        var s = app.row("Test High School")
        assertTrue(s, "TextView#header: \"Test High School\"" in s && "id_startMainAlert" in s)
        s = app.steps("click:id_startMainAlert")
        assertTrue(s, "Select Alert Type" in s)
        s = app.row("Lockdown")
        app.pass(200)
        s = app.screen().also { println("== passed\n$it") }
        val alert = db.alerts.objects.values.single()
        assertEquals(listOf(0L, 5L, 1L, false), listOf(alert.school, alert.name, alert.initiator, alert.internal))
        assertTrue(s, "status_text: \"Lockdown\"" in s && "Alert in progress" in s && "\"Teachers\"" in s)
        assertTrue(s, "SwapView#dialog" in s && "offsite" in s)
        s = app.steps("click:offsite", "wait:200")
        println("USER " + db.users.objects[1L])
        s = app.steps("click:needMedicalAttention", "click:unsafe", "wait:200")
        println("ROOMS " + db.rooms.objects.values.filter { it.needsMedicalAttention })
        s = app.steps("click:statusLayout")
    }

    // C3, C4: a type that needs approval sends a request; a group type starts a group alert.
    @Test
    fun approvalAndGroupAlertTypes() {
        val app = AppHost().start()
        db.alertTypes.replaceItem(db.alertTypes.objects[5L]!!.copy(requiresAdminApproval = true))
        db.alertTypes.replaceItem(db.alertTypes.objects[0L]!!.copy(groups = listOf(6L)))
        app.login("teacher@school.example")
        app.row("Test High School")
        app.steps("click:id_startMainAlert")
        var s = app.row("Lockdown")
        s = app.steps("type:description=Man with a knife at the gate", "click:submit")
        s = app.steps("back")
        s = app.row("Armed Intruder")
        println("ALERTS " + db.alerts.objects.values)
    }

    // C6, C7, C8, C9, C10: the admin approves a pending alert, sets police status, turns it into a drill and ends it.
    @Test
    fun adminManagesAndEndsAlert() {
        val app = AppHost().start().login("admin@admin.example")
        db.alerts.addItem(Alert(school = 0, name = 5, initiator = 2, pendingApproval = true))
        app.settle()
        var s = app.steps("click:root[0]", "click:approve")
        assertEquals(false, db.alerts.objects.values.single().pendingApproval)
        s = app.steps("pick:policeStatusDropdown=1")
        s = app.steps("click:change", "click:internalAlert")
        s = app.row("Armed Intruder")
        println("ALERTS " + db.alerts.objects.values)
        s = app.steps("click:end", "click:other", "click:end_alert")
        s = app.steps("dialog:ok", "type:cancel_reason_view=Drill over", "click:end_alert")
        println("ALERTS " + db.alerts.objects.values)
        println("HISTORY " + db.alertHistory.objects.values)
        socket("AlertMaintenanceCancelledAlert", AlertHistory(id = 9, school = 0, name = 5, created = Date(), cancelled = Date(System.currentTimeMillis() + 1000),
            initiator = 2, canceller = 0, cancelReason = "Drill over").toJsonString())
        app.settle()
        s = app.steps("wait:10")
        s = app.steps("click:dismiss_button")
    }

    // C11: an approver with an alert location gets the request by socket, calls, and approves.
    @Test
    fun approverGetsRequestBySocket() {
        val app = AppHost().start()
        db.users.replaceItem(db.users.objects[2L]!!.copy(hasAlertLocation = true))
        app.login("principal@school.example")
        app.row("Test High School")
        app.controller.recreate()
        app.settle()
        socket("RequiresAdminApprovalAlert", """{"id":7,"school":0,"name":5,"initiator":1,"pending_approval_status":"pending","alert_type":"Lockdown",
            |"school_name":"Test High School","initiator_name":"Teacher Dir-s","description":"Man at the gate","initiator_cell_number":"5555550100"}""".trimMargin())
        app.settle()
        var s = app.steps("wait:10")
        s = app.steps("click:ivCall")
        s = app.steps("click:btnApprove")
    }

    // C15: history rows, drill filter, sort and the detail screen.
    @Test
    fun historyListFiltersSortsAndOpensDetail() {
        val app = AppHost().start().login("teacher@school.example")
        app.row("Test High School")
        var s = app.steps("click:history")
        s = app.steps("click:startHeader")
        s = app.steps("pick:drillType=Drill")
        s = app.steps("pick:drillType=All", "click:root[1]")
        app.pass(200)
        println("DETAIL " + app.screen() + db.alertHistory.objects.keys)
    }
}
