/*
 * Checks what LiveApi's table calls send and how they handle error answers, using a MockWebServer
 * on the loopback address. It checks paths, query strings, the `Authorization` header and bodies,
 * and that non-2xx codes come back as HttpResponseException carrying the code. Queued responses
 * are served in order, one per call. The enqueue order must therefore match the order of the
 * calls, and `takeRequest` returns requests in the order they were sent.
 */
package com.fennotix.android.tresit.api

import android.app.Application
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Session
import com.lightningkite.butterfly.net.HttpResponseException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress

/** What LiveApiTable sends (paths, query strings, JWT header, bodies) and how it takes non-2xx answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveApiTableTest {
    /**
     * Port 0 lets the system pick a free port, which the URLs below then read.
     */
    val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    /**
     * The session's first value is sent after "JWT " in the `Authorization` header.
     */
    val alerts = LiveApi("http://127.0.0.1:${server.port}/", "ws://127.0.0.1:${server.port}/ws/?token=").alerts(Session("1=a@b.example", 1))
    /**
     * A one-page list body with a single row.
     */
    val page = """{"count":1,"next":null,"previous":null,"results":[{"id":5,"school":3}]}"""

    @After
    fun stop() = server.shutdown()

    @Test
    fun queryStrings() {
        // One page for `getList` and one for `getMultiple`; the third body answers the patch.
        repeat(2) { server.enqueue(MockResponse().setBody(page)) }
        server.enqueue(MockResponse().setBody("""{"id":5,"school":3,"pending_approval":false}"""))

        val query = ApiPartialQuery(ApiFilter.all(Alert.forSchool(3), Alert.isNotDrill()), Alert.createdSort, limit = 20, offset = 40)
        assertEquals(listOf(5L to 3L), alerts.getList(query).await().map { it.id to it.school })
        val list = server.takeRequest()
        // The query puts limit and offset first, then the filters in the order given, then the
        // sort.
        assertEquals("GET /api/v2/alert/?limit=20&offset=40&school=3&internal=false&sort=created", "${list.method} ${list.path}")
        assertEquals("JWT 1=a@b.example", list.getHeader("Authorization"))

        alerts.getMultiple(listOf(5, 6)).await()
        // The ids are joined with ", ", and the space is sent encoded as %20.
        assertEquals("/api/v2/alert/?ids=5,%206", server.takeRequest().path)

        alerts.patch(5, listOf(Alert.setPendingApproval())).await()
        val patch = server.takeRequest()
        // `setPendingApproval()` with no argument sends false in a PATCH body that holds only that
        // field.
        assertEquals("PATCH /api/v2/alert/5/ {\"pending_approval\":false}", "${patch.method} ${patch.path} ${patch.body.readUtf8()}")
    }

    @Test
    fun errorAnswers() {
        // The three error answers are taken in order by `get`, `post` and `delete`.
        for (code in listOf(404, 400, 500)) server.enqueue(MockResponse().setResponseCode(code).setBody("""{"detail":"x"}"""))
        // Success maps to 200, so a call that wrongly succeeded would fail the check.
        fun codeOf(call: io.reactivex.Single<*>) = call.map { 200 }.onErrorReturn { (it as HttpResponseException).response.code() }.await()
        assertEquals(404, codeOf(alerts.get(7)))
        assertEquals(400, codeOf(alerts.post(Alert(school = 3))))
        assertEquals(500, codeOf(alerts.delete(7)))
    }
}
