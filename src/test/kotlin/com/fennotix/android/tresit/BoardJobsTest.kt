/*
 * Exercises the board tab during an active alert. boardWithAlert signs in, starts an alert through
 * the UI, and returns on the board tab. Each test then creates, filters or resolves posts with act
 * and checks both screen() text and the posts in mockApi's database.
 */
package com.fennotix.android.tresit

import android.view.View
import com.fennotix.android.tresit.api.MockDatabasePreFilled
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.BoardPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoardJobsTest {
    @Before
    fun offline() {
        // Every HTTP call to another host goes to a closed local port: no run reaches the network.
        listOf("http", "https").forEach { System.setProperty("$it.proxyHost", "127.0.0.1"); System.setProperty("$it.proxyPort", "9") }
    }


    /** Teacher at Test High School; the board tab first shows no posts, then an alert is started as a user does. */
    private fun boardWithAlert(): AppHost {
        // A fresh host per test, so posts and alerts counted below come only from this run's
        // actions.
        val app = AppHost().start().login("teacher@school.example")
        app.act("click:root[1]")
        app.act("click:boardTab")
        val empty = app.screen()
        // Before any alert the board shows its empty text and no posts.
        assertTrue(empty, "TextView#empty" in empty && "Missing" !in empty)
        app.act("click:alertTab")
        app.act("click:id_startMainAlert")
        app.tapRow("Armed Intruder")
        // Exactly one alert exists, so later checks can take its key with single().
        assertEquals(1, mockApi.getDatabase().alerts.objects.size)
        app.act("click:boardTab")
        return app
    }

    /**
     * Opens the new-post form, fills title and content, and posts; an empty content string is
     * passed through as typed.
     */
    private fun AppHost.createPost(title: String, content: String) {
        act("click:action")
        act("type:edit_title=$title")
        act("type:edit_content=$content")
        act("click:post")
    }

    @Test
    fun browseAndCreatePostsOfTheActiveAlert() {
        val app = boardWithAlert()
        app.createPost("Blue backpack", "Left in room 101")
        app.createPost("Red scarf", "")
        val posts = mockApi.getDatabase().posts.objects.values
        assertEquals(listOf("Blue backpack", "Red scarf"), posts.map { it.title }.sorted())
        assertTrue(posts.all { it.alert == mockApi.getDatabase().alerts.objects.keys.single() })
        // An empty content is stored as the default "No additional information provided." text,
        // not as an empty string.
        assertEquals("No additional information provided.", posts.single { it.title == "Red scarf" }.content)
        val list = app.screen()
        assertTrue(list, "Blue backpack" in list && "Red scarf" in list && "Submitted by" in list)

        // The filter ignores case: "BLUE" keeps the Blue backpack post and hides the other.
        app.act("type:filter=BLUE")
        val filtered = app.screen()
        assertTrue(filtered, "Blue backpack" in filtered && "Red scarf" !in filtered)
        app.act("type:filter=nothing like it")
        assertFalse(app.screen().contains("Blue backpack"))
    }

    @Test
    fun anotherUsersNewPostShowsOnTheBoard() {
        val app = boardWithAlert()
        val db = mockApi.getDatabase()
        // The post is added straight to the mock database, not through the UI; after settle the
        // board must show it, so the list follows database changes.
        db.posts.addItem(BoardPost(title = "Lost keys", alert = db.alerts.objects.keys.single(), school = 0, author = 2))
        app.settle()
        assertTrue(app.screen(), "Lost keys" in app.screen())
    }

    @Test
    fun resolvePostAsFoundThenViewIt() {
        val app = boardWithAlert()
        app.createPost("Green coat", "")
        // With one post, tapping the first root row opens its resolve form.
        app.act("click:root")
        app.act("type:reason=At the front desk")
        app.act("click:complete")
        val post = mockApi.getDatabase().posts.objects.values.single()
        assertEquals("At the front desk", post.resolvedMessage)
        // Resolving sets the time and records the signed-in teacher as resolver.
        assertTrue(post.resolvedAt != null && post.resolvedBy == (mockApi.getDatabase() as MockDatabasePreFilled).teacherUser.id)
        val list = app.screen()
        assertTrue(list, "Found by" in list && "Teacher Dir-s" in list)

        app.act("click:root")
        val detail = app.screen()
        assertTrue(detail, "TextView#resolveDetails: \"At the front desk\"" in detail && "ImageButton#close" in detail)
        app.act("click:close")

        // An empty reason goes out as "Found".
        app.createPost("Keys", "")
        // Two posts now exist, so the row is picked by its quoted title.
        app.act("click:\"Keys\"")
        app.act("click:complete")
        assertEquals("Found", mockApi.getDatabase().posts.objects.values.single { it.title == "Keys" }.resolvedMessage)
    }
}
