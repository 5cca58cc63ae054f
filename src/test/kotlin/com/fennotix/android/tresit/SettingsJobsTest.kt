/*
 * Drives the app's settings tab through AppHost under Robolectric, against the prefilled mock
 * database. Each test first calls `settings`, which starts the app, logs the teacher in and opens
 * the tab. It then either changes rows in `db` directly or acts on the screen. It checks the text
 * dump from `screen()`, the database, or the notifications Robolectric records. The main looper is
 * advanced by hand through `later`, because delayed work such as the search wait does not run by
 * itself.
 */
package com.fennotix.android.tresit

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import com.fennotix.android.tresit.api.MockDatabasePreFilled
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.AlertGuidance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * JUnit runs this before each test, so the proxy properties are in place before any AppHost
     * starts.
     */
    @Before
    fun offline() {
        // Every HTTP call to another host goes to a closed local port: no run reaches the network.
        listOf("http", "https").forEach { System.setProperty("$it.proxyHost", "127.0.0.1"); System.setProperty("$it.proxyPort", "9") }
    }

    /**
     * A getter, not a stored value: each use reads the database that `mockApi` holds at that
     * moment. The cast fails if that database is not the prefilled one.
     */
    private val db get() = mockApi.getDatabase() as MockDatabasePreFilled

    /** Lets the app's clock run (the guidance search waits a second after typing). */
    private fun AppHost.later(ms: Long) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); settle() }

    /**
     * `seed` runs after start but before login, so whatever it writes is what the login and the
     * tab's first load see. The one-second wait lets that first load finish.
     */
    private fun settings(seed: () -> Unit = {}): AppHost =
        AppHost().start().also { seed() }.login("teacher@school.example").also { it.act("click:settingsTab"); it.later(1000) }

    @Test
    fun refreshFetchesEverythingAgain() {
        val app = settings()
        // Written after the tab has loaded, so the screen shows the new name only if `refresh`
        // fetches the user again.
        db.users.objects[db.teacherUser.id] = db.teacherUser.copy(firstName = "Tina")
        app.act("click:refresh")
        app.later(1000)
        // The screen shows the first name joined to the seeded last name, so the check looks for
        // "Tina Dir-s" rather than "Teacher Dir-s".
        assertTrue(app.screen(), "\"Tina Dir-s\"" in app.screen())
    }

    @Test
    fun profileCardEditProfileAndPassword() {
        // With the phone seeded as null, the check at the end shows that the profile update keeps
        // it null while it changes the first name.
        val app = settings { db.users.objects[db.teacherUser.id] = db.teacherUser.copy(cellPhone = null) }
        val card = app.screen()
        assertTrue(card, "\"Teacher Dir-s\"" in card && "\"teacher@school.example\"" in card && "5.8.43" in card)
        app.act("click:edit_user")
        app.act("type:edit_first_name=Tina")
        app.act("click:update_user")
        assertTrue(app.screen(), "Your profile was updated." in app.screen())
        // The result dialog is dismissed before the next action so that later input reaches the
        // settings screen.
        app.act("dialog:ok")
        assertEquals("Tina" to null, db.users.objects[db.teacherUser.id]!!.let { it.firstName to it.cellPhone })

        app.act("type:new_password=secret1")
        app.act("type:new_password_confirm=secret2")
        app.act("click:submit_new_password")
        assertTrue(app.screen(), "Passwords do not match" in app.screen())
        app.act("dialog:ok")
        // A mismatched pair leaves the stored password at its seeded value, "password".
        assertEquals("password", db.userPasswords[db.teacherUser.id])
        app.act("type:new_password_confirm=secret1")
        app.act("click:submit_new_password")
        assertTrue(app.screen(), "Password successfully changed" in app.screen())
        assertEquals("secret1", db.userPasswords[db.teacherUser.id])
    }

    @Test
    fun guidanceSearchAndDetail() {
        val app = settings()
        app.act("click:guidances")
        // 1100 ms is just past the one-second wait, so the unfiltered list has loaded before the
        // screen is read.
        app.later(1100)
        val all = app.screen()
        assertTrue(all, "Lockdown" in all && "Earthquake" in all && "Armed Intruder" in all)
        app.act("type:filter=quake")
        // Typing restarts the one-second wait, so the clock is advanced again before the filtered
        // list is read.
        app.later(1100)
        val found = app.screen()
        assertTrue(found, "Earthquake" in found && "Lockdown" !in found)
        app.act("click:root")
        val detail = app.screen()
        // The detail shows Earthquake's plan text, the only row left after the filter.
        assertTrue(detail, "Keep Student under their desks" in detail)
    }

    @Test
    fun guidanceAddedOnTheServiceShowsInDetail() {
        val app = settings()
        app.act("click:guidances")
        app.later(1100)
        app.act("click:\"Armed Intruder\"")
        // Added after the detail is open and without any refresh; `settle` lets the change reach
        // the open screen.
        db.alertGuidances.addItem(AlertGuidance(alertType = 0, title = "Lock up", plan = "Bolt the doors"))
        app.settle()
        assertTrue(app.screen(), "Bolt the doors" in app.screen())
    }

    @Test
    fun manageAlertSubscriptions() {
        val app = settings()
        app.act("click:manage_alerts")
        app.tapRow("Test High School")
        val types = app.screen()
        assertTrue(types, "Armed Intruder" in types)
        // `single` throws unless exactly one seeded type has this name.
        val intruder = db.alertTypes.objects.values.single { it.name == "Armed Intruder" }
        val before = intruder.subscribed
        // The value is read before the click, so the check holds whichever state the seed started
        // in: one click flips it.
        app.act("click:\"Armed Intruder\"")
        assertEquals(!before, db.alertTypes.objects[intruder.id]!!.subscribed)
    }

    @Test
    fun longPressManageAlertsPostsTestAlertNotification() {
        val app = settings()
        // A long press, not a click, is what posts the test notification.
        app.act("long:manage_alerts")
        val manager = app.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
        // Robolectric's shadow records every posted notification, so exactly one must come from
        // the long press.
        assertEquals(1, posted.size)
        val extras = posted.single().extras
        // "android.title" and "android.text" are the keys Android uses for a notification's title
        // and text extras.
        assertEquals("Test Alert", extras.getString("android.title"))
        assertEquals("Test School", extras.getString("android.text"))
    }
}
