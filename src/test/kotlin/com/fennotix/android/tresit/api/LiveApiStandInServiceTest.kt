/*
 * Checks server-side rules of StandInServer through the real LiveApi HTTP client. These include
 * which schools a user sees, derived fields on users and threads, the lowest allowed build, the
 * single sign-on redirect, password confirmation, history lookups, filters and search. JUnit makes
 * a new instance for each test, so each test starts its own server from the field initializers and
 * shuts it down in `stop`. Tests log in by password to get a session. Some tests change rows in
 * `db` directly, and the server's later answers reflect those changes.
 */
package com.fennotix.android.tresit.api

import android.app.Application
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.server.StandInServer
import com.lightningkite.butterfly.net.HttpResponseException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** The service's own work in the stand-in server, through LiveApi. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveApiStandInServiceTest {
    val server = StandInServer().start()
    val api = LiveApi(server.httpUrl, server.websocketUrl)
    /**
     * The same database object the server answers from, so seeded ids can be read here and direct
     * edits show up in replies.
     */
    val db = server.database as MockDatabasePreFilled

    @After
    fun stop() = server.shutdown()

    /**
     * The default is the seeded password; the reset test passes the new one.
     */
    private fun login(email: String, password: String = "password") = api.passwordLogin(email, password).await()

    @Test
    fun schoolsOfAUserFollowItsMemberships() {
        val admin = login("admin@admin.example")
        val teacher = db.teacherUser.id
        val middle = db.userSchoolMemberships.objects.values.first { it.user == teacher && it.school == db.mainMiddleSchool.id }
        // The admin removes only the teacher's middle-school membership.
        api.userSchoolMemberships(admin).delete(middle.id).await()
        val left = listOf("Test High School", "Test Elementary School")
        // The school list follows memberships: both the admin's filtered query and the teacher's
        // own list show the two schools left, in this order.
        assertEquals(left, api.schools(admin).getList(ApiPartialQuery(School.userBelongsTo(teacher))).await().map { it.name })
        assertEquals(left, api.schools(login("teacher@school.example")).getList(ApiPartialQuery()).await().map { it.name })
    }

    @Test
    fun aUserHasAnAlertLocationWhileALocationIsSet() {
        val teacher = login("teacher@school.example")
        val users = api.users(teacher)
        assertEquals(false, users.get(teacher.userId).await().hasAlertLocation)
        // The patch returns the updated user, so the flag can be read from its reply; the first
        // room id is enough for any location.
        assertEquals(true, users.patch(teacher.userId, listOf(User.setLocation(db.rooms.objects.keys.first()))).await().hasAlertLocation)
        assertEquals(false, users.patch(teacher.userId, listOf(User.removeLocation)).await().hasAlertLocation)
    }

    @Test
    fun messageMarksTheThreadUnreadForItsOtherMembers() {
        val principal = login("principal@school.example")
        val teacher = login("teacher@school.example")
        api.messages(principal).post(ChatMessage(thread = db.staff.id, content = "Meeting at 3", authorId = principal.userId)).await()
        // The message marks the thread unread for the teacher, but not for the principal who wrote
        // it.
        assertEquals(listOf(db.staff.id), api.unreadThreads(teacher).getList(ApiPartialQuery()).await().map { it.thread })
        assertEquals(listOf<Long>(), api.unreadThreads(principal).getList(ApiPartialQuery()).await().map { it.thread })
        // Deleting the thread also removes its unread entry.
        api.threads(principal).delete(db.staff.id).await()
        assertEquals(listOf<Long>(), api.unreadThreads(teacher).getList(ApiPartialQuery()).await().map { it.thread })
    }

    @Test
    fun threadsCarryMembersSchoolsNamesAndLastUpdate() {
        val teacher = login("teacher@school.example")
        val direct = api.threads(teacher).post(ChatThread(userIds = listOf(teacher.userId, db.principalUser.id))).await()
        // The names follow the order of `userIds`.
        assertEquals(listOf("Teacher Dir-s", "Principal Dir-s"), direct.userNames)
        // For this pair of users, the thread is associated with every seeded school.
        assertEquals(db.schools.objects.keys, direct.associatedSchools.toSet())
        val sent = api.messages(teacher).post(ChatMessage(thread = direct.id, content = "Hi", authorId = teacher.userId)).await()
        val detailed = api.threadsDetailed(login("admin@admin.example"), ApiPartialQuery()).await()
        // `lastUpdated` equals the `created` time of the newest message.
        assertEquals(sent.created, detailed.first { it.id == direct.id }.lastUpdated)
        assertEquals(listOf("Test High School"), detailed.first { it.id == db.staff.id }.schoolNames)
    }

    @Test
    fun buildsBelowTheLowestVersionAreDead() {
        // Versions are compared part by part as numbers. "5.8.43" passes by default. Against
        // "5.10" it fails, because 8 < 10, while "5.10.0" passes as equal. A plain text comparison
        // would put "8" after "10".
        assertTrue(api.checkIsOkBuild("android-5.8.43").await())
        server.service.lowestVersion = "5.10"
        assertFalse(api.checkIsOkBuild("android-5.8.43").await())
        assertTrue(api.checkIsOkBuild("android-5.10.0").await())
    }

    @Test
    fun singleSignOnPageSignsInTheMarkedUsers() {
        // Only the principal is marked, so the teacher's `startLogin` comes back with no URL.
        server.service.markSso("principal@school.example")
        assertNull(api.startLogin("teacher@school.example").await().url)
        assertTrue(api.cleverUrl().await().url!!.startsWith(server.httpUrl))
        val page = Request.Builder().url(api.startLogin("principal@school.example").await().url!!).build()
        // Redirects are turned off so the `Location` header can be read; the part after
        // "/oauth-success/" is the token.
        val back = OkHttpClient.Builder().followRedirects(false).build().newCall(page).execute().header("Location")!!
        // The check relies on a password login returning the same token that the single sign-on
        // redirect carried.
        assertEquals(login("principal@school.example").token, back.substringAfter("/oauth-success/"))
    }

    @Test
    fun passwordResetNeedsBothEntriesAlike() {
        val users = api.users(login("admin@admin.example"))
        fun reset(password: String, confirm: String) = users.patch(db.teacherUser.id, listOf(ApiModifier("password", password), ApiModifier("confirm_password", confirm)))
        // Success maps to 200 and an HTTP failure maps to its status code, so a mismatched pair
        // shows up as 400.
        assertEquals(400, reset("secret-1", "secret-2").map { 200 }.onErrorReturn { (it as HttpResponseException).response.code() }.await())
        reset("secret-1", "secret-1").await()
        // Logging in with the new password returns the teacher, so the matching pair was stored.
        assertEquals(db.teacherUser.id, login("teacher@school.example", "secret-1").userId)
    }

    @Test
    fun historyEntryLeadsToItsAlertAndThread() {
        val teacher = login("teacher@school.example")
        val type = db.alertTypes.objects.values.first { it.school == db.mainSchool.id && it.name == "Lockdown" }
        val alert = api.alerts(teacher).post(Alert(school = db.mainSchool.id, name = type.id, initiator = teacher.userId)).await()
        api.cancelAlertWithReason(teacher, alert.id, "Drill over").await()
        // `last()` takes the newest entry, which relies on history being listed oldest first.
        val history = api.alertHistory(teacher).getList(ApiPartialQuery()).await().last()
        // The history id is passed as text and `alert_id` comes back as text, so it is compared
        // with the alert id's string form.
        val alertId = api.getAlertId(teacher, history.id.toString()).await().alert_id
        assertEquals(alert.id.toString(), alertId)
        // `single` requires exactly one thread for the alert.
        val thread = api.getThreadId(teacher, alertId).await().single()
        assertEquals(alert.id, api.threads(teacher).get(thread.id).await().alert)
    }

    @Test
    fun filtersThatAreNoFieldOfTheRowFilter() {
        val teacher = login("teacher@school.example")
        // `schoolIn` filters on a value that is not a field of the row, yet every returned type
        // belongs to the main school.
        val types = api.alertTypes(teacher).getList(ApiPartialQuery(AlertType.schoolIn(listOf(db.mainSchool.id)))).await()
        assertEquals(setOf(db.mainSchool.id), types.map { it.school }.toSet())
        val lockdown = types.first { it.name == "Lockdown" }.id
        assertEquals(setOf(lockdown), api.alertGuidances(teacher).getList(ApiPartialQuery(AlertGuidance.forAlertTypes(listOf(lockdown)))).await().map { it.alertType }.toSet())
        val direct = api.threads(teacher).post(ChatThread(userIds = listOf(teacher.userId, db.principalUser.id))).await()
        fun threads(filter: ApiFilter<ChatThread>) = api.threads(teacher).getList(ApiPartialQuery(filter)).await().map { it.name }
        // Group threads come back in this order, and the new direct thread is not among them.
        assertEquals(listOf("Principals", "Staff", "Everyone"), threads(ChatThread.isGroupThread()))
        // `ApiFilter.all` combines both filters; the direct thread passes both for the main
        // school.
        assertEquals(listOf(direct.name), threads(ApiFilter.all(ChatThread.isUserThread(), ChatThread.forSchool(db.mainSchool.id))))
        // The result from filtering on the epoch date includes the logged-in teacher.
        assertTrue(api.users(teacher).getList(ApiPartialQuery(User.deletedAfter(Date(0)))).await().any { it.id == teacher.userId })
    }

    @Test
    fun threadsAreSearchedByTheirName() {
        val threads = api.threads(login("teacher@school.example"))
        // "ever" matches "Everyone" regardless of case, and no other group thread.
        val found = threads.getList(ApiPartialQuery(ApiFilter.all(ChatThread.search("ever"), ChatThread.isGroupThread()))).await()
        assertEquals(listOf("Everyone"), found.map { it.name })
        // An ampersand in the typed text is part of the search, not the start of another parameter.
        db.threads.objects.values.filter { it.name == "Staff" || it.name == "Everyone" }
            .zip(listOf("Art & Music", "Art club")) { thread, name -> db.threads.replaceItem(thread.copy(name = name)) }
        // If the ampersand split the query, the search would be "Art " and would match both
        // renamed threads; one result shows the whole text was searched.
        val art = threads.getList(ApiPartialQuery(ApiFilter.all(ChatThread.search("Art & Music"), ChatThread.isGroupThread()))).await()
        assertEquals(listOf("Art & Music"), art.map { it.name })
    }
}
