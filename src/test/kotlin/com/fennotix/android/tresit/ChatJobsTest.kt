/*
 * Exercises the messages tab during an active Lockdown: messages() signs in, starts the alert
 * through the UI, answers the location prompt and opens Messages, with an optional seed step run
 * before sign-in. Tests then act on threads, attachments, groups and unread badges, checking
 * screen() text, visible view counts from shown(), and the thread and message tables of the
 * prefilled mock database. tick() advances the main looper's clock, because some fetches and
 * searches only run after a delay.
 */
package com.fennotix.android.tresit

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.fennotix.android.tresit.api.MockDatabasePreFilled
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.UnreadThread
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * Cast to MockDatabasePreFilled for its named sample users and school; the cast throws if the
     * mock holds another database type.
     */
    private val db get() = mockApi.getDatabase() as MockDatabasePreFilled
    private fun thread(name: String) = db.threads.objects.values.first { it.name == name }

    /** Taps the row (the nearest clickable view) around a shown text. */
    private fun AppHost.tap(text: String) {
        act("click:\"$text\"")
    }

    /** Signs in as the teacher, starts a Lockdown at Test High School (the messages tab needs an alert), opens Messages. */
    private fun messages(seed: () -> Unit = {}): AppHost {
        val app = AppHost().start()
        // Seeding after start but before login puts the rows in place before the session first
        // loads its lists.
        seed()
        app.login("teacher@school.example")
        app.tap("Test High School")
        app.act("click:id_startMainAlert")
        app.tap("Lockdown")
        // Lets batched fetches finish so the location prompt is on screen before it is answered.
        app.tick()
        app.act("click:offsite") // the started alert asks where the teacher is
        app.act("click:messagesTab")
        app.tick()
        return app
    }

    /** Lets the main clock run, as on a device: single-item fetches are batched for a few milliseconds. */
    private fun AppHost.tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        settle()
    }

    /** How many views with this id are on screen. */
    private fun AppHost.shown(id: String): Int {
        // Lists a view and all its descendants, depth first.
        fun walk(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        // Views without an id are skipped before getResourceEntryName, which throws for an id with
        // no resource; only views currently shown are counted.
        return walk(activity.window.decorView).count { it.isShown && it.id != View.NO_ID && activity.resources.getResourceEntryName(it.id) == id }
    }


    @Test
    fun browseThreadsAndSendMessage() {
        val app = messages()
        val list = app.screen()
        // Every thread row appears as quoted text in the dump.
        for (row in listOf("Lockdown", "Principals", "Staff", "Everyone")) assertTrue(list, "\"$row\"" in list)
        app.tap("Staff")
        assertTrue(app.screen().contains("Keep your students in line Teacher."))

        // A message of only spaces is refused with a dialog, which is dismissed before the real
        // send.
        app.act("type:newMessageEntry=   ")
        app.act("click:newMessageSubmit")
        assertTrue(app.screen().contains("Please enter a message first."))
        app.act("dialog:ok")
        app.act("type:newMessageEntry=All students counted")
        app.act("click:newMessageSubmit")
        assertTrue(app.screen().contains("\"All students counted\""))
        // The sent message is stored on the Staff thread.
        assertEquals(thread("Staff").id, db.messages.objects.values.single { it.content == "All students counted" }.thread)
    }

    @Test
    fun attachFilesThenSend() {
        val app = messages()
        app.tap("Staff")
        // A real temporary file, so answerPicker can hand its file URI back as the picked
        // document.
        val file = File.createTempFile("floorplan", ".pdf").apply { writeText("plan") }
        app.act("click:addAttachments")
        app.answerPicker(Uri.fromFile(file))
        assertTrue(app.screen().contains(file.name))
        app.tap(file.name) // tapping a chip cancels that upload
        assertFalse(app.screen().contains(file.name))

        app.act("click:addAttachments")
        app.answerPicker(Uri.fromFile(file))
        app.act("type:newMessageEntry=Plan attached")
        app.act("click:newMessageSubmit")
        val sent = app.screen()
        // After sending, the attachment chip is gone from the compose area.
        assertTrue(sent, "\"Plan attached\"" in sent && file.name !in sent)
        assertTrue(db.messages.objects.values.any { it.content == "Plan attached" })
    }

    @Test
    fun previewAndDownloadAttachments() {
        // The seeded message carries one image and one document attachment on the Everyone thread.
        val app = messages {
            db.messages.addItem(ChatMessage(thread = thread("Everyone").id, authorId = db.principalUser.id, content = "Map and plan",
                attachmentsDeep = listOf(ChatAttachment(image = "https://media.example/files/map.png"), ChatAttachment(doc = "https://media.example/files/plan.pdf?sig=1"))))
        }
        app.tap("Everyone")
        app.tap("https://media.example/files/map.png")
        assertTrue(app.screen().contains("closeButton"))
        app.act("click:download")
        // The offered file name is the URL's last path segment, here map.png.
        assertTrue(app.screen().contains("Download map.png?"))
        app.act("dialog:ok")
        val downloads = shadowOf(app.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Request ids 0 through requestCount are tried and missing ones dropped, so exactly one
        // download, of the image URL, must have been queued.
        assertEquals(listOf("https://media.example/files/map.png"), (0L..downloads.requestCount).mapNotNull { downloads.getRequest(it) }.map { shadowOf(it).uri.toString() })
        app.act("click:closeButton")
        assertFalse(app.screen().contains("closeButton"))

        app.tap("https://media.example/files/plan.pdf?sig=1")
        // The query is left out of the name: the document URL ending plan.pdf?sig=1 offers
        // plan.pdf.
        assertTrue(app.screen().contains("Download plan.pdf?"))
    }

    @Test
    fun findGroupThenCreateOneWithAFreeName() {
        val app = messages()
        app.act("click:groupsMore")
        app.act("type:groupNameEntry=sta")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // the search waits 1 s for typing to pause
        app.settle()
        val found = app.screen()
        // The search matches without regard to case, so "sta" finds Staff but not Everyone.
        assertTrue(found, "#name: \"Staff\"" in found && "#name: \"Everyone\"" !in found)

        app.act("click:create")
        app.act("type:filter=UserA")
        app.tap("UserA LastName")
        // "staff" clashes with the existing Staff, so the name check ignores case.
        app.act("type:groupNameEntry=staff")
        app.act("click:post")
        assertTrue(app.screen().contains("A group with that name already exists."))
        app.act("dialog:ok")
        app.act("type:groupNameEntry=Drill team")
        app.act("click:post")
        val group = thread("Drill team")
        // The new group holds the creator and the one picked contact.
        assertEquals(setOf(db.teacherUser.id, db.sampleUserA.id), group.userIds.toSet())
        assertTrue(app.screen().contains("TextView#groupName: \"Drill team\""))
    }

    @Test
    fun directChatWithContactIsOpenedOrReused() {
        val app = messages()
        // Opening the same contact twice must land in one direct thread both times.
        repeat(2) {
            app.act("click:contactsMore")
            app.tap("UserA LastName")
            assertTrue(app.screen().contains("Teacher Dir-s, UserA LastName"))
            app.act("click:back")
        }
        // Only one thread exists for that pair, so the second open reused the first.
        assertEquals(1, db.threads.objects.values.count { it.userIds.toSet() == setOf(db.teacherUser.id, db.sampleUserA.id) })
    }

    @Test
    fun contactRowShowsTheOtherUsersName() {
        // The seeded direct thread has no name, so its row shows the other member's name.
        val app = messages { db.threads.addItem(ChatThread(userIds = listOf(db.teacherUser.id, db.sampleUserA.id), associatedSchools = listOf(db.mainSchool.id))) }
        assertTrue(app.screen(), "TextView: \"UserA LastName\"" in app.screen())
    }

    @Test
    fun conversationOptionsEditLeaveDelete() {
        val app = messages()
        val staff = thread("Staff").id
        val everyone = thread("Everyone").id
        app.tap("Staff")
        app.act("click:details")
        app.tick()
        // The details list includes the principal as a member after the tick.
        app.screen().let { assertTrue(it, it.contains("TextView#name: \"Principal Dir-s\"")) }
        app.act("click:edit")
        // A rename to another thread's name is refused like a new group's name.
        app.act("type:groupNameEntry=Principals")
        app.act("click:post")
        assertTrue(app.screen().contains("A group with that name already exists."))
        app.act("dialog:ok")
        app.act("type:groupNameEntry=Staff room")
        app.act("click:post")
        assertEquals("Staff room", db.threads.objects[staff]!!.name)
        app.act("click:leaveGroup")
        // Leaving removes the teacher from the members and hides the leave button.
        assertFalse(db.teacherUser.id in db.threads.objects[staff]!!.userIds)
        assertFalse(app.screen().contains("leaveGroup"))

        app.act("click:back")
        app.tap("Everyone")
        app.act("click:details")
        app.act("click:delete")
        assertTrue(app.screen().contains("Are you sure you want to delete this group?"))
        app.act("dialog:ok")
        // Delete marks the thread with a deleted time rather than removing it from the table.
        assertTrue(db.threads.objects[everyone]!!.deleted != null)
        assertTrue(app.screen().contains("Button#groupsMore"))
        app.act("click:groupsMore") // the messages screen put back after a delete still opens its lists as dialogs
        assertTrue(app.screen().contains("SwapView#dialog"))
    }

    @Test
    fun unreadThreadShowsBadgeUntilRead() {
        // One unread record for the teacher on Staff.
        val app = messages { db.unreadThreads.addItem(UnreadThread(thread = thread("Staff").id, user = db.teacherUser.id)) }
        assertEquals(1, app.shown("unreadIndicator")) // the session tab badge
        app.act("click:groupsMore")
        app.tick()
        assertEquals(2, app.shown("unreadIndicator")) // and the Staff row only
        app.act("back")
        app.tap("Staff")
        app.tick()
        // Opening the thread removes its unread record, and both badges disappear.
        assertTrue(db.unreadThreads.objects.isEmpty())
        assertEquals(0, app.shown("unreadIndicator"))
    }

    // A message with no author shows the alert's time for "[time]"; with no thread left, the lists show, not the spinner.
    @Test
    fun alertTimeInSystemMessageAndListsWithNoThread() {
        val app = messages()
        val alert = db.alerts.objects.values.single()
        // The message has no authorId, so its "[time]" placeholder is filled from the alert.
        db.messages.addItem(ChatMessage(thread = db.threads.objects.values.first { it.alert == alert.id }.id, content = "Lockdown since [time]"))
        app.tap("Lockdown")
        app.tick()
        val thread = app.screen()
        // The expected text formats the alert's created time with the same format call, time only.
        assertTrue(thread, "\"Lockdown since ${alert.created.format(ClockPartSize.None, ClockPartSize.Short)}\"" in thread)
        app.act("click:messagesTab")
        // toList copies the threads first, so deleteItem does not change the map being iterated.
        db.threads.objects.values.toList().forEach { db.threads.deleteItem(it) }
        app.tick()
        // With no threads left, the lists show with their contacts button rather than a spinner.
        assertEquals(1, app.shown("contactsMore"))
    }
}
