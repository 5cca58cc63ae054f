/*
 * Covers server work that MockApi only fills with placeholders. This includes uploaded files kept
 * and served back by URL, alert sounds, approval requests routed to users with the right
 * permission, cancel reports, offsite rooms and saved campus maps. `file` writes a temp file that
 * HttpClient can read. `fetch` downloads a served URL as text. `listen` opens a SessionApi socket
 * per session and collects pushes of one type. Every socket opened by `listen` is kept in
 * `sockets` and closed in `stop` before the server shuts down.
 */
package com.fennotix.android.tresit.api

import android.app.Application
import android.net.Uri
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.server.StandInServer
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.observables.ObservableStack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The stand-in server's own work where MockApi holds placeholders, through LiveApi. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveApiStandInWorkTest {
    val server = StandInServer().start()
    val api = LiveApi(server.httpUrl, server.websocketUrl)
    val db = server.database as MockDatabasePreFilled
    /**
     * Every SessionApi that `listen` opens, so `stop` can close each one.
     */
    val sockets = ArrayList<SessionApi>()

    @After
    fun stop() {
        // Sockets are closed before the server stops.
        sockets.forEach { it.close() }
        server.shutdown()
    }

    fun login(email: String) = api.passwordLogin(email, "password").await()
    /**
     * Fetches a URL the server handed out and returns its body as text.
     */
    fun fetch(url: String) = HttpClient.call(url).readText().await()
    /** A picked file, read as the app reads one (HttpClient's content resolver). */
    fun file(name: String, text: String): Uri {
        // HttpClient needs the application context to open the file Uri during upload.
        HttpClient.appContext = RuntimeEnvironment.getApplication()
        // The name is the temp file's suffix, so the file keeps the given extension.
        return Uri.fromFile(File.createTempFile("upload", name).apply { writeText(text) })
    }

    /** The socket messages of [type] that reach [session]. */
    fun listen(session: Session, type: String) = ArrayList<SocketMessage>().also { pushed ->
        val sessionApi = SessionApi(session, api, ObservableStack(), ObservableStack()).also { sockets += it }
        // The collector subscribes before the wait, so every matching push after connection is
        // caught.
        sessionApi.socketObservable.filter { it.type == type }.subscribe { pushed += it }
        awaitThat { sessionApi.socketConnected.value }
    }

    @Test
    fun attachmentsAreKeptServedAndBound() {
        val session = login("teacher@school.example")
        val attachment = api.uploadAttachment(session, file(".pdf", "floor plan"), "plan.pdf", "application/pdf")
            .filter { it.response != null }.firstOrError().await().response!!
        // The stored URL ends in the file name passed to the upload, not the temp file's name.
        assertTrue(attachment.doc!!.endsWith("/plan.pdf"))
        assertEquals("floor plan", fetch(attachment.doc!!))
        val message = api.messages(session).post(ChatMessage(thread = db.staff.id, content = "Plan", authorId = session.userId)).await()
        // Binding links the upload to the message, so `attachmentsDeep` lists the same URL.
        api.bindAttachments(session, message.id, listOf(attachment.id)).await()
        assertEquals(listOf(attachment.doc), api.messages(session).get(message.id).await().attachmentsDeep.map { it.doc })
    }

    @Test
    fun alertTypeSoundIsKeptAndServed() {
        val session = login("admin@admin.example")
        // The reply is the updated type, and its `mp3File` matches the type fetched again.
        val type = api.uploadAlertMp3(session, db.testAlert.id, file(".mp3", "beep")).await()
        assertEquals(type.mp3File, api.alertTypes(session).get(db.testAlert.id).await().mp3File)
        assertEquals("beep", fetch(type.mp3File!!))
    }

    @Test
    fun approvalRequestIsListedAndSentToWhoMayAcceptIt() {
        // The permission is added to the principal's row before any listener connects or request
        // is made.
        db.users.replaceItem(db.principalUser.copy(permissions = db.principalUser.permissions + "schools.change_requiresadminapprovalalert"))
        val principal = login("principal@school.example")
        val toPrincipal = listen(principal, "RequiresAdminApprovalAlert")
        val toAdmin = listen(login("admin@admin.example"), "RequiresAdminApprovalAlert")
        val teacher = login("teacher@school.example")
        api.requestAdminAlert(teacher, db.mainSchool.id.toInt(), db.testAlert.id.toInt(), "", teacher.userId.toInt(), "", false, false, false, "Smoke").await()
        awaitThat { toPrincipal.isNotEmpty() }
        // The principal, who now holds the permission, receives the pending request, and the
        // admin's listener holds nothing when this is checked.
        assertTrue(toPrincipal.single().data!!.contains("\"pending_approval_status\":\"pending\"") && toAdmin.isEmpty())
        // The principal sees the one request, with its type, school, requester name and
        // description.
        val listed = api.adminApproval(principal, "").await().single()
        assertEquals(listOf("Armed Intruder", "Test High School", "Teacher Dir-s", "Smoke"), listOf(listed.alertType, listed.schoolName, listed.initiatorName, listed.description))
        // The teacher, who lacks the permission, sees no requests.
        assertEquals(0, api.adminApproval(teacher, "").await().size)
    }

    @Test
    fun approveStartsTheAlertDeclineTellsTheRequesterHistoryShowsBoth() {
        val teacher = login("teacher@school.example")
        val toTeacher = listen(teacher, "RequiresAdminApprovalAlert")
        val admin = login("admin@admin.example")
        repeat(2) { api.requestAdminAlert(teacher, db.mainSchool.id.toInt(), db.testAlert.id.toInt(), "", teacher.userId.toInt(), "", false, false, false, "").await() }
        api.submitAdminApproval(admin, "approved", 0).await()
        api.submitAdminApproval(admin, "rejected", 1).await()
        // Only the approved request started an alert; the rejected one did not.
        val alerts = api.alerts(admin).getList(ApiPartialQuery(Alert.forSchool(db.mainSchool.id))).await()
        assertEquals(listOf(teacher.userId to db.testAlert.id), alerts.map { it.initiator to it.name })
        awaitThat { toTeacher.isNotEmpty() }
        // The rejection reaches the requester over the socket, with a status of "rejected".
        assertTrue(toTeacher.single().data!!.contains("\"pending_approval_status\":\"rejected\""))
        val history = api.getAdminAlertHistory(admin, "limit=100&offset=0").await()
        // The text after ": " names the action and who took it; the decline is listed before the
        // approval.
        assertEquals(listOf("declined by Admin Over Everything", "approved by Admin Over Everything"), history.map { it.text.substringAfter(": ") })
    }

    @Test
    fun answeringAnAnsweredRequestIsAnError() {
        val teacher = login("teacher@school.example")
        val admin = login("admin@admin.example")
        api.requestAdminAlert(teacher, db.mainSchool.id.toInt(), db.testAlert.id.toInt(), "", teacher.userId.toInt(), "", false, false, false, "").await()
        api.submitAdminApproval(admin, "rejected", 0).await()
        // A second answer to the same request fails with 400.
        val again = api.submitAdminApproval(admin, "approved", 0).map { 200 }.onErrorReturn { (it as HttpResponseException).response.code() }
        assertEquals(400, again.await())
    }

    @Test
    fun endingWithAReasonSendsTheReport() {
        val session = login("teacher@school.example")
        // The listener is opened before the cancel, so the report push is not missed.
        val reports = listen(session, "AlertMaintenanceCancelledAlert")
        val alert = api.alerts(session).post(Alert(school = db.mainSchool.id, name = db.testAlert.id, initiator = session.userId)).await()
        api.cancelAlertWithReason(session, alert.id, "Drill over").await()
        awaitThat { reports.isNotEmpty() }
        val report = reports.single().typed<AlertHistory>("AlertMaintenanceCancelledAlert")!!.data!!
        // The teacher both started and cancelled the alert, so the initiator and the canceller are
        // the same id.
        assertEquals(listOf(db.mainSchool.id, db.testAlert.id, session.userId, session.userId, "Drill over"),
            listOf(report.school, report.name, report.initiator, report.canceller, report.cancelReason))
        assertTrue(report.cancelled != null)
    }

    @Test
    fun offsiteRoomIsMadeOncePerSchool() {
        val session = login("teacher@school.example")
        // The school id is sent as text; a second call for the same school returns the same room.
        val room = api.createOffsite(session, db.mainMiddleSchool.id.toString()).await().room_id
        assertEquals(room, api.createOffsite(session, db.mainMiddleSchool.id.toString()).await().room_id)
        // The room belongs to the school it was made for.
        assertEquals(db.mainMiddleSchool.id, api.rooms(session).get(room.toLong()).await().school)
    }

    @Test
    fun savedCampusBecomesTheSchoolsMap() {
        val session = login("admin@admin.example")
        // Geometry and buildings are left empty; the name alone shows the shape was saved.
        api.updateGoogleMap(session, db.mainSchool.id, CampusGeoShape(name = "North campus", geometry = "", buildings = listOf())).await()
        val map = api.schools(session).get(db.mainSchool.id).await().jsonMap!!
        // The school's `jsonMap` URL serves the saved shape as JSON, which is parsed back with
        // HttpClient's mapper.
        assertEquals("North campus", HttpClient.mapper.readValue(fetch(map), CampusGeoShape::class.java).name)
    }
}
