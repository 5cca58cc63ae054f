/*
 * These Robolectric tests cover push notifications and their channels, the notification
 * permission, deep links, socket-driven screens and the connection indicator. Recording delegates
 * every Api call to mockApi and keeps side records of successful token posts, logs and token
 * verifications. Tests install it, or a LiveApi, through ApiOption.overrideWith before starting
 * the host, and tearDown clears it. push delivers a data message and then runs whatever services
 * the app asked to start, as the platform would. It then polls the notification manager for the
 * expected id. waitFor polls the rendered screen text.
 */
package com.fennotix.android.tresit

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import com.fennotix.android.tresit.api.Api
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.api.LiveApi
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.FirebaseMessagingToken
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.server.StandInServer
import com.lightningkite.butterfly.Preferences
import com.fennotix.android.tresit.vg.SessionVG
import com.google.firebase.messaging.FirebaseMessagingHost
import com.lightningkite.butterfly.toJsonString
import io.reactivex.Single
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /** The mock server, with what the app sent it on the side. */
    private class Recording : Api by mockApi {
        /**
         * Each entry pairs the session's user id with the token posted. Entries are added in
         * doOnSuccess, so a failed post adds nothing.
         */
        val tokens = ArrayList<Pair<Long, FirebaseMessagingToken>>()
        val logs = ArrayList<String>()
        /**
         * Counts successful verifyToken calls; the socket test compares it before and after a stop
         * and restart.
         */
        var verified = 0
        override fun postFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit> =
            mockApi.postFirebaseToken(session, token).doOnSuccess { tokens += session.userId to token }
        override fun postLog(session: Session, details: String): Single<Unit> =
            mockApi.postLog(session, details).doOnSuccess { logs += details }
        override fun verifyToken(session: Session, token: String): Single<Unit> =
            mockApi.verifyToken(session, token).doOnSuccess { verified++ }
    }

    /** The harness ends each test's activity at the next start; the mock server goes back to the plain one. */
    @After
    fun tearDown() {
        // Without this reset, a Recording or LiveApi set by one test would serve the next test's
        // app.
        ApiOption.overrideWith.value = null
    }

    private fun start() = AppHost().start()

    /**
     * The override is set before start, so the app uses the Recording from its first call,
     * including the visit log written at login.
     */
    private fun recordedLogin(email: String = "teacher@school.example"): Pair<AppHost, Recording> {
        val rec = Recording()
        ApiOption.overrideWith.value = rec
        return start().login(email) to rec
    }

    private fun AppHost.waitFor(text: String, shown: Boolean = true) {
        // Polls up to 100 times, sleeping 20 ms and settling once each round, and returns as soon
        // as the text's presence matches shown. Otherwise it fails with the whole screen in the
        // message.
        repeat(100) { if ((text in screen()) == shown) return; Thread.sleep(20); settle(1) }
        throw AssertionError("'$text' ${if (shown) "not " else ""}in\n" + screen())
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up from the application on each access.
     */
    private val manager get() = context.getSystemService(NotificationManager::class.java)

    /** Starts the services the app was asked to start, as the platform does: the one its manifest declares for the intent. */
    private fun runStartedServices(app: AppHost) {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // nextStartedService takes the next intent passed to startService, and the loop ends
            // when none is left.
            val intent = shadowApp.nextStartedService ?: break
            // The intent is resolved against the manifest, so a service the manifest does not
            // declare fails the test here.
            val info = context.packageManager.resolveService(intent, 0) ?: error("no service for ${intent.action}")
            val cls = Class.forName(info.serviceInfo.name).asSubclass(Service::class.java)
            // Each service is built with its intent, created, and given one start command with
            // flags 0 and startId 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
        // Lets work the services posted to the main looper run.
        app.settle()
    }

    private fun push(app: AppHost, data: Map<String, String>, id: Int): Notification {
        FirebaseMessagingHost.deliverMessage(data)
        runStartedServices(app)
        // Waits up to 200 rounds of 20 ms plus a settle for a notification with this id.
        repeat(200) {
            shadowOf(manager).getNotification(id)?.let { return it }
            Thread.sleep(20); app.settle(1)
        }
        error("no notification $id after $data")
    }

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    /**
     * The class name of the component in the last intent the notification's content PendingIntent
     * holds, which is the activity the notification opens.
     */
    private fun Notification.opens() = shadowOf(contentIntent).savedIntents.last().component?.className

    @Test
    fun pushesPostNotificationsOnTheirChannelsInForeground() {
        val app = start()
        // The channels must exist after start alone, before any push arrives.
        val channels = manager.notificationChannels.map { it.id }.toSet()
        assertTrue(channels.toString(), channels.containsAll(listOf(FcmService.alertNotificationChannel, FcmService.alertSilentNotificationChannel,
            FcmService.alertInternalNotificationChannel, FcmService.alertInternalSilentNotificationChannel,
            FcmService.alertCancelNotificationChannel, FcmService.alertPoliceNotificationChannel)))

        val request = push(app, mapOf("category" to "request_alert", "title" to "Alert requested", "body" to "Room 4"), 1)
        assertEquals(FcmService.alertInternalNotificationChannel, request.channelId)
        assertEquals("Alert requested", request.title())
        assertEquals(MainActivity::class.java.name, request.opens())
        // Both this push and the next use id 1, so without cancelling, push would return this
        // notification instead of the new one.
        manager.cancelAll()
        val police = push(app, mapOf("alert_status" to "police", "title" to "Police notified", "body" to "x"), 1)
        assertEquals(FcmService.alertInternalSilentNotificationChannel, police.channelId)

        // The server queues a single response; the alert type's mp3File points at it.
        val server = MockWebServer().apply { enqueue(MockResponse().setBody("ID3-sound")); start() }
        try {
            val type = AlertType(id = 5, school = 0, name = "Lockdown", mp3File = server.url("/lockdown.mp3").toString())
            // Each field is a JSON string. The alert's id 42 is the notification id awaited below.
            val payload = mapOf("alert_type" to type.toJsonString(), "school" to School(id = 0, name = "Test High School").toJsonString(),
                "alert_model" to Alert(id = 42, school = 0, name = 5).toJsonString())
            val started = push(app, payload + ("start" to "true"), 42)
            assertEquals(FcmService.alertNotificationChannel, started.channelId)
            assertEquals("Lockdown", started.title())
            assertTrue(started.flags and Notification.FLAG_ONGOING_EVENT != 0)
            assertEquals(MainActivity::class.java.name, started.opens())
            // Confirms the alert push fetched the sound from the URL's path.
            assertEquals("/lockdown.mp3", server.takeRequest().path)
            manager.cancelAll()
            val ended = push(app, payload + ("start" to "false"), 42)
            assertEquals(FcmService.alertCancelNotificationChannel, ended.channelId)
            assertEquals("Lockdown was cancelled", ended.title())
            // One request in total means the cancel push did not fetch the sound again.
            assertEquals(1, server.requestCount)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun chatChannelLeavesThePoliceChannelItsName() {
        start()
        assertEquals(context.getString(R.string.police_status), manager.getNotificationChannel(FcmService.alertPoliceNotificationChannel).name)
    }

    @Test
    fun silentChannelsHaveNoSound() {
        start()
        // The channel id is the assertion message. Each silent channel must have no sound.
        for (id in listOf(FcmService.alertSilentNotificationChannel, FcmService.alertInternalSilentNotificationChannel)) assertNull(id, manager.getNotificationChannel(id).sound)
    }

    @Test
    fun pushTokenAndVisitLogReachServerForSession() {
        val (app, rec) = recordedLogin()
        // Logging in alone records the session visit.
        assertTrue(rec.logs.toString(), "Android visited Session" in rec.logs)
        FirebaseMessagingHost.deliverToken("fcm-token-1")
        runStartedServices(app)
        // single() fails unless exactly one token was posted; user 1 is the teacher's session.
        val (user, token) = rec.tokens.single()
        assertEquals(1L, user)
        assertEquals("fcm-token-1" to "Android", token.token to token.platform)
        app.act("click:\"Test High School\"")
        app.act("click:boardTab")
        assertTrue(rec.logs.toString(), "Android visited Board" in rec.logs)
    }

    @Test
    fun notificationPermissionAskedThenSettingsOfferedAfterDenial() {
        var app = start()
        // Starting the app asks for notification permission through the platform's
        // permission-request activity for a result.
        val asked = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.intent.action)
        // With notifications disabled and the request answered as denied, a dialog with the
        // permission text appears. Its OK opens this package's notification settings.
        shadowOf(manager).setNotificationsEnabled(false)
        app.activity.onRequestPermissionsResult(asked.requestCode, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        app.settle()
        assertTrue(app.screen(), context.getString(R.string.notification_permission_required) in app.screen())
        app.act("dialog:ok")
        val settings = shadowOf(app.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(context.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app = start()
        // After the grant, a fresh start's launched activities are drained until none remain, and
        // none may be a permission request.
        val started = generateSequence { shadowOf(app.activity).nextStartedActivity }.map { it.action }.toList()
        assertFalse(started.toString(), "android.content.pm.action.REQUEST_PERMISSIONS" in started)
    }

    @Test
    fun deepLinksThroughManifestLogInOpenSchoolThreadAndMessage() {
        val links = listOf("dirs://switch_school?id=1", "dirs://open?page=school&id=1", "dirs://open?page=thread&id=1",
            "dirs://open?page=message&id=2", "https://service.example/oauth-success/1=teacher@school.example",
            "dirs://open?jwt=1=teacher@school.example", "dirs://open?action=login&token=1=teacher@school.example")
        for (link in links) {
            // Each link must resolve through the manifest's intent filters to MainActivity.
            val found = context.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0)
            assertTrue(link, found.any { it.activityInfo.name == MainActivity::class.java.name })
        }
        val app = start()
        // Six clicks on secret come before the server pick, which selects MockFast.
        repeat(6) { app.act("click:secret") }
        app.act("pick:server=MockFast")
        // The oauth-success link logs the teacher in.
        app.act("link:https://service.example/oauth-success/1=teacher@school.example")
        // The session opens, and a new session asks for a PIN first; the user creates one.
        app.waitFor("EditText#verifyPin")
        listOf("type:pin=1234", "type:verifyPin=1234").forEach { app.act(it) }
        app.act("link:dirs://switch_school?id=1")
        app.waitFor("\"Test Middle School\"")
        app.act("link:dirs://open?page=thread&id=1")
        app.waitFor("Keep your students in line Teacher.")
        app.act("back")
        assertFalse(app.screen(), "Keep your students in line Teacher." in app.screen())
        // The message branch fetches the message, then opens its thread (Staff, named in the header).
        app.act("link:dirs://open?page=message&id=2")
        // The message link ends on the Staff thread, named in the header.
        app.waitFor("\"Staff\"")
    }

    @Test
    fun messageLinkOpensItsThreadOnColdStartWithSavedSession() {
        start().login("teacher@school.example")
        // The login above left a saved session, which this second start with the link finds.
        val app = AppHost().start("dirs://open?page=message&id=2") // the teacher's activity goes first, as the process did
        app.waitFor("Keep your students in line Teacher.")
    }

    @Test
    fun socketMessagesDriveScreensAndReconnectRefreshes() {
        val (app, rec) = recordedLogin()
        val db = mockApi.getDatabase()
        app.act("click:\"Test High School\"")
        // An alert appearing in the data switches the school screen to the alert view with a
        // messages tab, and deleting it switches back.
        val alert = db.alerts.addItem(Alert(school = 0, name = 0, initiator = 2))
        app.waitFor("Alert in progress")
        assertTrue(app.screen(), "messagesTab" in app.screen())
        db.alerts.deleteItem(alert)
        app.waitFor("id_startMainAlert")
        assertFalse(app.screen(), "messagesTab" in app.screen())

        val session = (MainActivity.mainVg.root.stack.first() as SessionVG).session
        val (refreshes, verified) = session.refreshCount to rec.verified
        // Stopping and restarting the activity must add one session refresh and two token
        // verifications.
        app.controller.pause().stop()
        app.settle()
        app.controller.start().resume()
        app.settle()
        assertEquals(refreshes + 1, session.refreshCount)
        assertEquals(verified + 2, rec.verified)
    }

    // Against the service (the stand-in), the connection indicator follows the socket as it opens, drops and opens again.
    @Test
    fun connectionIndicatorFollowsTheServicesSocket() {
        val port = java.net.ServerSocket(0).use { it.localPort } // a fixed port, so the service can come back on it
        val server = StandInServer().start(port)
        ApiOption.overrideWith.value = LiveApi(server.httpUrl, server.websocketUrl)
        // A session saved in preferences before start lets the app open straight into it without
        // logging in.
        Preferences.sharedPreferences.edit().putString("session", Session("1=teacher@school.example", 1).toJsonString()).commit()
        val app = start()
        app.waitFor("ImageView#connectivityIndicator")
        server.shutdown()
        app.waitFor("ImageView#connectivityIndicator", shown = false)
        val again = StandInServer().start(port)
        // Moves the main looper's clock ten seconds forward, so the delayed retry runs without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) // the app tries again one expiration period later
        // The second server is shut down even if the wait fails.
        try { app.waitFor("ImageView#connectivityIndicator") } finally { again.shutdown() }
    }
}
