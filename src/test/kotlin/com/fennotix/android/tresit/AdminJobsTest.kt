package com.fennotix.android.tresit

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.ListView
import com.fennotix.android.tresit.api.Api
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.AdminRequestHistory
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.util.Time
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AdminJobsTest {
    private val db get() = mockApi.getDatabase()

    /** Lets app time pass (request batching, search debounce) as a user waiting would. */
    private fun AppHost.pass(ms: Long = 1100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); settle() }

    private fun AppHost.admin(): AppHost {
        login("admin@admin.example"); pass(); act("click:settingsTab"); act("click:admin"); pass(); return this
    }

    private fun AppHost.run(vararg actions: String) = actions.forEach { act(it); pass(200) }

    /** Types into a suggestion field and taps the suggestion showing [label]. */
    private fun AppHost.choose(id: String, typed: String, label: String) {
        act("type:$id=$typed"); pass()
        val v = find(id) as AutoCompleteTextView
        val list = ListView(activity).apply { adapter = v.adapter }
        val i = (0 until v.adapter.count).first { v.adapter.getItem(it).toString() == label }
        v.onItemClickListener.onItemClick(list, null, i, i.toLong()); pass()
    }

    @Test
    fun adminEditsUserResetsPasswordSeesActivityDeletesAndRestores() {
        val app = AppHost().start().admin()
        val dash = app.screen()
        assertTrue(dash, "total_users: \"7\"" in dash && "most_used_alert: \"Lockdown\"" in dash)
        assertFalse(dash, "toggleSafeUnsafe" in dash)

        app.run("click:users", "type:filter=Teacher")
        app.pass()
        val list = app.screen()
        assertTrue(list, "Teacher Dir-s" in list && "Admin Over Everything" !in list)
        app.run("click:nameHeader")
        assertFalse("sortNameAscending" in app.screen())

        app.run("click:root", "type:lastName=Changed", "click:addSite")
        app.choose("schoolFilter", "High", "Test High School")
        assertTrue(app.screen().contains("already belongs to that school"))
        app.run("dialog:ok", "click:remove")

        app.run("click:passwordReset", "type:password=secret1", "type:confirmPassword=secret1", "click:save")
        assertEquals("secret1", db.userPasswords[1L])

        app.run("click:userHistory")
        assertTrue(app.screen().contains("Windows 10"))
        app.run("back", "click:submit")
        assertEquals("Changed", db.users.objects[1L]!!.lastName)
        assertEquals(2, db.userSchoolMemberships.objects.values.count { it.user == 1L && it.deleted == null })

        app.run("type:filter=UserA"); app.pass()
        app.run("click:root", "click:delete", "dialog:ok")
        assertNotNull(db.users.objects[3L]!!.deleted)
        app.run("click:root")
        assertTrue(app.screen().contains("Restore"))
        app.run("click:delete")
        assertNull(db.users.objects[3L]!!.deleted)
    }

    @Test
    fun adminAddsUserOnlyWithASite() {
        val app = AppHost().start().admin()
        app.run("click:users", "click:addUser", "type:firstName=Nina", "type:lastName=New",
            "type:email=nina@school.example", "type:password=pw1", "type:confirmPassword=pw1", "click:submit")
        assertTrue(app.screen().contains("Select at least one site."))
        assertTrue(db.users.objects.values.none { it.email == "nina@school.example" })

        app.run("dialog:ok", "click:addSite")
        app.choose("schoolFilter", "High", "Test High School")
        app.run("click:submit")
        val nina = db.users.objects.values.single { it.email == "nina@school.example" }
        assertEquals("pw1", db.userPasswords[nina.id])
        assertEquals(listOf(0L), db.userSchoolMemberships.objects.values.filter { it.user == nina.id }.map { it.school })
    }

    @Test
    fun adminAddsEditsAndDeletesAlertType() {
        val app = AppHost().start().admin()
        app.run("click:alert_types")
        assertTrue(app.screen().contains("Armed Intruder"))
        app.run("click:add_alert_type")
        app.choose("schoolFilter", "High", "Test High School")
        app.run("type:alertName=Flood")

        val icon = Uri.parse("content://test.files/icon.png")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(app.activity.contentResolver).registerInputStream(icon, ByteArrayInputStream(png.toByteArray()))
        app.run("click:icon_change"); app.answerPicker(icon); app.pass()
        app.run("click:mp3Change"); app.answerPicker(Uri.parse("content://test.files/siren.mp3")); app.pass()
        assertTrue(app.screen().contains("mp3Name: \"siren.mp3\""))

        app.run("click:addGuidance", "type:newTitle=Go up", "type:newPlan=Climb to floor 2", "click:saveGuidance")
        app.run("click:tvSelectGroups", "click:btnAddGroup", "click:submit")
        assertEquals("New alert-type saved.", ShadowToast.getTextOfLatestToast())
        val flood = db.alertTypes.objects.values.single { it.name == "Flood" }
        assertEquals(0L, flood.school)
        assertTrue(db.alertGuidances.objects.values.any { it.alertType == flood.id && it.title == "Go up" })

        app.run("type:filter=Flood"); app.pass()
        app.run("click:root")
        app.run("type:alertName=Flood drill", "click:addGuidance", "type:newTitle=Stay dry", "click:saveGuidance", "click:submit")
        assertEquals("Flood drill", db.alertTypes.objects[flood.id]!!.name)
        assertTrue(db.alertGuidances.objects.values.any { it.alertType == flood.id && it.title == "Stay dry" })

        app.run("type:filter=Flood drill"); app.pass()
        app.run("click:root")
        app.run("click:delete", "dialog:ok")
        assertTrue(db.alertTypes.asList(false).none { it.id == flood.id })
    }

    @After
    fun restore() {
        ApiOption.overrideWith.value = null
        mockApi.socketActive.value = true
        Time.provider = { System.currentTimeMillis() }
    }

    // The connection dropped a while, so the type loads after its edit form shows; Select Groups
    // still lists the school's groups, and the picked one is saved on the type; one ticked and unticked again is not.
    @Test
    fun editedAlertTypeGetsAGroup() {
        val app = AppHost().start().admin()
        app.run("click:alert_types", "type:filter=Armed Intruder"); app.pass()
        mockApi.socketActive.value = false
        Time.provider = { System.currentTimeMillis() + 11_000 }
        app.run("click:root", "click:tvSelectGroups", "click:\"Principals\"", "click:\"Principals\"", "click:\"Staff\"", "click:btnAddGroup", "click:submit")
        assertEquals(listOf(db.threads.objects.values.single { it.name == "Staff" }.id), db.alertTypes.objects[0L]!!.groups)
    }

    // The type's groups start ticked in Select Groups, and ticking another keeps them.
    @Test
    fun editedAlertTypeKeepsItsGroups() {
        val app = AppHost().start()
        val group = db.threads.objects.values.associate { it.name to it.id }
        val quake = db.alertTypes.objects.values.single { it.school == 0L && it.name == "Earthquake" }
        db.alertTypes.replaceItem(quake.copy(groups = listOf(group["Principals"]!!, group["Everyone"]!!)))
        app.admin().run("click:alert_types", "type:filter=Earthquake", "click:view_title"); app.pass()
        app.run("click:\"Test High School\""); app.pass()
        app.run("click:root"); app.pass()
        app.run("click:tvSelectGroups")
        val picker = app.screen()
        assertTrue(picker, "\"Principals\" (on)" in picker && "\"Everyone\" (on)" in picker && "\"Staff\" (off)" in picker)
        app.run("click:\"Staff\"", "click:btnAddGroup", "click:submit")
        assertEquals(listOf("Principals", "Everyone", "Staff").map { group[it] }.toSet(), db.alertTypes.objects[quake.id]!!.groups!!.toSet())
    }

    @Test
    fun adminSeesAlertAndChatHistoryAndApprovalRequests() {
        val app = AppHost().start().admin()
        app.run("click:alert_history")
        val history = app.screen()
        assertTrue(history, "subheader: \"Alert History\"" in history && "btnExport" !in history)

        app.run("click:alertThreads")
        assertTrue(app.screen().contains("threadName: \"Earthquake\""))
        val said = db.messages.addItem(ChatMessage(thread = db.threads.objects.values.first { it.name == "Earthquake" }.id, content = "Shaking at [time]"))
        app.run("click:\"Earthquake\"")
        val thread = app.screen()
        assertTrue(thread, "groupName" in thread && "\"Shaking at ${said.created.format(ClockPartSize.None, ClockPartSize.Short)}\"" in thread)

        app.run("back", "back", "click:admin_alert_history")
        val requests = app.screen()
        assertTrue(requests, "Button#admin_alert_history" !in requests && "nameView" !in requests)
    }

    // An approval request opens its alert, which shows when the alert ended.
    @Test
    fun approvalRequestOpensItsAlertWithItsEnd() {
        val app = AppHost().start()
        val entry = db.alertHistory.objects.values.first { it.cancelled != null }
        val ended = Date(entry.created.time + 3_600_000)
        db.alertHistory.replaceItem(entry.copy(cancelled = ended))
        ApiOption.overrideWith.value = object : Api by mockApi {
            override fun getAdminAlertHistory(session: Session, query: String) =
                Single.just(listOf(AdminRequestHistory(text = "Earthquake approved", created = entry.created, alert = entry.id.toString(), action_performer = 2, school = 0)))
        }
        app.login("admin@admin.example")
        app.run("click:settingsTab", "click:admin_alert_history", "click:\"Earthquake approved\"")
        val detail = app.screen()
        assertTrue(detail, "ended_date: \"${ended.format(ClockPartSize.Short, ClockPartSize.Short)}\"" in detail)
    }
}
