/*
 * Follows one session through LiveApi against StandInServer. It logs in, lists schools, opens the
 * socket through SessionApi, starts an alert and a chat message, and sees each one both pushed
 * over the socket and listed over HTTP. It ends with a wrong password. The steps depend on their
 * order: the socket must be connected before the alert is posted, and the socket is closed before
 * the final login.
 */
package com.fennotix.android.tresit.api

import android.app.Application
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.server.StandInServer
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.observables.ObservableStack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** LiveApi's path against the stand-in server (stubs/server) on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveApiStandInTest {
    val server = StandInServer().start()
    val api = LiveApi(server.httpUrl, server.websocketUrl)

    @After
    fun stop() = server.shutdown()

    @Test
    fun loginListStartAlertChat() {
        val session = api.passwordLogin("teacher@school.example", "password").await()
        val schools = api.schools(session).getList(ApiPartialQuery()).await()
        // `take(2)` checks only the first two schools, in this order.
        assertEquals(listOf("Test High School", "Test Middle School"), schools.map { it.name }.take(2))
        val school = schools[0].id
        // The fresh server has no alerts for this school, so the final list can be compared to
        // exactly the posted one.
        assertEquals(0, api.alerts(session).getList(ApiPartialQuery(Alert.forSchool(school))).await().size)

        // The two empty stacks are passed as given; building the SessionApi opens the socket.
        val sessionApi = SessionApi(session, api, ObservableStack(), ObservableStack())
        val pushed = ArrayList<SocketMessage>()
        val socket = sessionApi.socketObservable.subscribe { pushed += it }
        // Posting before the socket connects could send the push before anyone listens, and the
        // wait below would time out.
        awaitThat { sessionApi.socketConnected.value }
        val type = api.alertTypes(session).getList(ApiPartialQuery()).await().first { it.school == school }
        val alert = api.alerts(session).post(Alert(school = school, name = type.id, initiator = session.userId)).await()
        awaitThat { pushed.any { it.type == "Alert" } }
        // The push carries the same alert, field for field, as the POST returned.
        assertEquals(alert, pushed.first { it.type == "Alert" }.typed<Alert>("Alert")!!.data)
        assertEquals(listOf(alert), api.alerts(session).getList(ApiPartialQuery(Alert.forSchool(school))).await())

        val thread = api.getThreadId(session, alert.id.toString()).await().single()
        api.messages(session).post(ChatMessage(thread = thread.id, content = "On my way", authorId = session.userId)).await()
        // `data` is the raw payload text, so the message is found by its content.
        awaitThat { pushed.any { it.type == "Message" && it.data!!.contains("On my way") } }
        val messages = api.messages(session).getList(ApiPartialQuery(ChatMessage.partOfThread(thread.id))).await()
        assertEquals("On my way", messages.last().content)
        // The subscription is disposed and the SessionApi closed, so no socket is left open when
        // the server shuts down.
        socket.dispose()
        sessionApi.close()

        // Success maps to 0 so that it cannot pass as 400.
        val wrong = api.passwordLogin("teacher@school.example", "wrong").map { 0 }.onErrorReturn { (it as HttpResponseException).response.code() }.await()
        assertEquals(400, wrong)
    }
}
