// Stand-in for the app's service (HTTP under api/v1, api/v2 and rest/, and its websocket), which
// can't be had here. It answers the routes LiveApi calls, decoding each request the way LiveApi
// encodes it, and does the work on the app's own MockApi over a MockDatabasePreFilled; OkHttp's
// mockwebserver carries the HTTP and the websocket. Runs under Robolectric (the app's MockApi logs
// through android.util.Log): in-process in tests, or StandInServerMain (README, "Stand-in server").
package com.fennotix.android.tresit.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fennotix.android.tresit.api.ApiPartialQuery
import com.fennotix.android.tresit.api.ApiTable
import com.fennotix.android.tresit.api.MockApi
import com.fennotix.android.tresit.api.MockApiTable
import com.fennotix.android.tresit.api.MockDatabase
import com.fennotix.android.tresit.api.MockDatabasePreFilled
import com.fennotix.android.tresit.model.*
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

class StandInServer(val database: MockDatabase = MockDatabasePreFilled()) {
    val api = MockApi(database)
    val service = StandInService(this)
    val server = MockWebServer()
    private val mapper = HttpClient.mapper
    /** The routes MockApi only holds placeholders for: StandInWork.kt. */
    val work = StandInWork(this)

    /** Each table route of LiveApi (api/v2/<name>/) with the model it carries. */
    private val tables: Map<String, Pair<(Session) -> ApiTable<*>, Class<*>>> = mapOf(
        "school" to ({ s: Session -> service.schools(s) } to School::class.java),
        "district" to ({ s: Session -> api.districts(s) } to District::class.java),
        "post" to ({ s: Session -> api.posts(s) } to BoardPost::class.java),
        "alert" to ({ s: Session -> api.alerts(s) } to Alert::class.java),
        "alert-type" to ({ s: Session -> api.alertTypes(s) } to AlertType::class.java),
        "alert-guidance" to ({ s: Session -> api.alertGuidances(s) } to AlertGuidance::class.java),
        "alert-history" to ({ s: Session -> api.alertHistory(s) } to AlertHistory::class.java),
        "thread" to ({ s: Session -> service.threads(s) } to ChatThread::class.java),
        "message" to ({ s: Session -> api.messages(s) } to ChatMessage::class.java),
        "building" to ({ s: Session -> api.buildings(s) } to Building::class.java),
        "floor" to ({ s: Session -> api.floors(s) } to Floor::class.java),
        "room" to ({ s: Session -> api.rooms(s) } to Room::class.java),
        "user" to ({ s: Session -> api.users(s) } to User::class.java),
        "user-school-membership" to ({ s: Session -> api.userSchoolMemberships(s) } to UserSchoolMembership::class.java),
        "group" to ({ s: Session -> api.permissionGroups(s) } to Group::class.java),
        "login-activity" to ({ s: Session -> api.loginActivity(s) } to LoginActivity::class.java),
        "fcm-token" to ({ s: Session -> api.firebaseMessagingToken(s) } to FirebaseMessagingToken::class.java),
        "device" to ({ s: Session -> api.devices(s) } to Device::class.java),
        "unread-thread" to ({ s: Session -> service.unreadThreads(s) } to UnreadThread::class.java)
    )

    /** Listens on 127.0.0.1 (port 0: a free one). */
    fun start(port: Int = 0): StandInServer {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@StandInServer) { answer(request) }
        })
        server.start(InetAddress.getByName("127.0.0.1"), port)
        System.getProperty("tresit.sso").orEmpty().split(',').forEach { service.markSso(it.trim()) }
        return this
    }

    val httpUrl get() = "http://127.0.0.1:${server.port}/"
    val websocketUrl get() = "ws://127.0.0.1:${server.port}/api/v2/ws/?token="

    fun shutdown() = server.shutdown()

    private fun json(value: Any?, code: Int = 200) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(mapper.writeValueAsString(service.node(value)))

    /** A token is MockDatabase's session token of an existing user, sent as "JWT <token>". */
    private fun sessionOf(token: String?): Session? = token?.let { t ->
        t.substringBefore('=').toLongOrNull()?.let { database.users.objects[it] }
            ?.let { MockDatabase.makeSession(it) }?.takeIf { it.token == t }
    }

    private fun <T> Single<T>.get(): T = try {
        blockingGet()
    } catch (e: RuntimeException) {
        throw if (e.javaClass == RuntimeException::class.java && e.cause != null) e.cause!! else e
    }

    private fun answer(r: RecordedRequest): MockResponse = try {
        route(r, r.requestUrl, r.body.clone().readUtf8())
    } catch (e: Throwable) {
        when (e) {
            is IllegalArgumentException -> json(mapOf("non_field_errors" to listOf(e.message)), 400)
            is com.fennotix.android.tresit.api.NoSuchElementException, is NoSuchElementException -> json(mapOf("detail" to e.message), 404)
            else -> json(mapOf("detail" to e.toString()), 500)
        }
    }

    private fun route(r: RecordedRequest, url: HttpUrl, body: String): MockResponse {
        val path = url.encodedPath().trim('/')
        val fields = if (body.startsWith("{")) mapper.readTree(body) else mapper.createObjectNode()
        fun field(name: String) = fields.get(name)?.asText() ?: throw IllegalArgumentException("$name: This field is required.")
        // Before login
        when (path) {
            "api/v1/auth" -> return api.passwordLogin(field("email"), field("password")).get().let { json(mapOf("jwt" to it.token, "id" to it.userId)) }
            "rest/login-location" -> return api.startLogin(field("email")).get().let { json(mapOf("login_url" to (it.url ?: ""), "sso" to (it.url != null))) }
            "rest/login-clever" -> return json(service.cleverUrl())
            "sso" -> return service.signIn(url)
            "rest/forgot-password" -> return json(api.forgotPassword(field("email")).get().let { mapOf("email" to field("email")) })
            "api/v2/submit-contact-email" -> return json(api.submitContactEmail(field("email")).get().let { mapOf("email" to field("email")) }, 201)
        }
        if (path.startsWith("api/v2/valid-build/")) return json(service.isOkBuild(path.substringAfterLast('/')))
        if (path.startsWith("files/")) return work.file(path)
        if (path == "api/v2/ws") return sessionOf(url.queryParameter("token"))?.let { socket(it.userId) } ?: json(mapOf("detail" to "Invalid token."), 401)
        // Signed in: "Authorization: JWT <token>"
        val session = sessionOf(r.getHeader("Authorization")?.removePrefix("JWT "))
            ?: return json(mapOf("detail" to "Authentication credentials were not provided."), 401)
        val parts = path.split('/')
        val id = parts.getOrNull(3)?.toLongOrNull()
        when {
            path == "rest/users/me" -> return json(mapOf("id" to session.userId))
            path == "rest/users/${session.userId}" -> return json(api.changePassword(session, field("password")).get().let { mapOf("id" to session.userId) })
            path == "rest/notifications/fcm" -> return json(api.postFirebaseToken(session, read(body, FirebaseMessagingToken::class.java)).get().let { mapper.readTree(body) }, 201)
            path == "rest/notifications/fcm/deregister" -> return json(api.clearFirebaseToken(session, read(body, FirebaseMessagingToken::class.java)).get().let { mapper.readTree(body) })
            path == "rest/verify-jwt-token" -> return sessionOf(field("token"))?.let { json(mapOf("token" to it.token)) } ?: json(mapOf("detail" to "Token is invalid or expired"), 401)
            path == "api/v2/stats" -> return json(api.stats(session).get())
            path == "api/v2/platform-log" -> return json(api.postLog(session, field("details")).get().let { fields }, 201)
            path == "api/v2/has-alert-location" -> return json(api.checkAlertLocation(session).get())
            path == "api/v2/alert-history/alert" -> return json(service.alertOf(url.queryParameter("alert_history_id")?.toLongOrNull()))
            path == "api/v2/thread" && url.queryParameter("alert_id") != null -> return page(service.alertThreads(session, url.queryParameter("alert_id")!!.toLongOrNull()), url)
            path == "api/v2/requires-admin-approval-alert" && r.method == "GET" -> return json(work.pending(session, url.queryParameter("school") ?: ""))
            path == "api/v2/requires-admin-approval-alert" -> return json(work.request(fields), 201)
            parts[2] == "requires-admin-approval-alert" && id != null -> return json(work.decide(session, id, field("pending_approval_status")))
            path == "api/v2/requires-admin-approval-alert-history" -> return json(work.history(session))
            parts[2] == "schools" && parts.last() == "create" -> return json(work.offsite(parts[3].toLong()), 201)
            parts[2] == "registered-fcm-device-types-check" -> return json(api.getRegisteredDevice(session, parts[3].toInt()).get())
            parts[2] == "update-site-map-json" -> return json(work.saveMap(parts[3].toLong(), body).let { mapper.readTree(body) })
            parts[2] == "message-attachments" && id == null -> return json(work.upload(session, r), 201)
            parts[2] == "message-attachments" -> return json(work.bind(id!!, field("message").toLong()))
            path == "api/v2/user-detailed-refactor" -> return page(api.usersDetailed(session, everything()).get(), url)
            path == "api/v2/alert-history-detailed" -> return page(api.alertHistoryDetailed(session, everything()).get(), url)
            path == "api/v2/message-detailed" -> return page(api.messagesDetailed(session, everything()).get(), url)
            path == "api/v2/thread-detailed" -> return page(api.threadsDetailed(session, everything()).get(), url)
        }
        // The tables: api/v2/<name>/ and api/v2/<name>/<id>/
        val (makeTable, type) = tables[parts.getOrNull(2)]?.takeIf { parts[0] == "api" && parts.size <= 4 }
            ?: return json(mapOf("detail" to "Not found."), 404)
        @Suppress("UNCHECKED_CAST") val table = makeTable(session) as MockApiTable<HasId>
        if (parts[2] == "user" && r.method == "PATCH" && id != null) service.resetPassword(session, id, fields as ObjectNode)
        return when {
            r.method == "GET" && id != null -> json(table.get(id).get())
            r.method == "GET" && url.queryParameter("ids") != null -> page(table.getMultiple(ids(url)).get(), url)
            r.method == "GET" -> page(table.listImmediate(), url)
            r.method == "POST" -> json(table.post(read<HasId>(body, type)).get(), 201)
            r.method == "PUT" && id != null -> json(table.put(read<HasId>(body, type).also { it.id = id }).get())
            // A multipart PATCH (alert-type icon and sounds): the files kept and served, the fields their URLs.
            r.method == "PATCH" && id != null && !body.startsWith("{") -> json(table.put(work.withFiles(table.get(id).get(), r)).get())
            r.method == "PATCH" && id != null -> json(table.put(mapper.treeToValue((mapper.valueToTree<ObjectNode>(table.get(id).get())).setAll<JsonNode>(fields as ObjectNode), type) as HasId).get())
            r.method == "DELETE" && id != null && parts[2] == "alert" && fields.has("cancel_reason") ->
                json(work.cancelAlert(session, id, field("cancel_reason")).let { fields })
            r.method == "DELETE" && id != null -> table.delete(id).get().let { MockResponse().setResponseCode(204) }
            else -> json(mapOf("detail" to "Method \"${r.method}\" not allowed."), 405)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(body: String, type: Class<*>): T = mapper.readValue(body, type) as T

    private fun ids(url: HttpUrl) = url.queryParameter("ids")!!.split(',').mapNotNull { it.trim().toLongOrNull() }

    /** MockApi pages by a query the server can't rebuild from its string; take all, then page(). */
    private fun <T : HasId> everything() = ApiPartialQuery<T>(limit = Int.MAX_VALUE)

    /**
     * A list decoded from the query string as LiveApi writes it (ApiPartialQuery, ApiFilter,
     * ApiSort): limit and offset; ids=1, 2; query=text (anywhere in the row; for threads, in the name); sort= or ordering=
     * a field, "-" first for descending; any other name=value keeps the rows whose field of that
     * name (or name less "_id") is one of the comma-separated values, or a list holding one (an
     * empty field counts as false); names that are no field of the row filter as StandInService.keeps says.
     * Answered as Page<T>.
     */
    private fun page(rows: List<Any>, url: HttpUrl): MockResponse {
        var nodes = rows.map { service.node(it) }
        for (name in url.queryParameterNames() - setOf("", "limit", "offset", "query", "sort", "ordering")) {
            val wanted = (url.queryParameter(name) ?: "").split(',').map { it.trim() }
            val key = if (name == "ids") "id" else name
            nodes = nodes.filter { row ->
                val value = row.get(key) ?: row.get(key.removeSuffix("_id")) ?: return@filter service.keeps(name, wanted, row)
                if (value.isArray) value.any { it.asText() in wanted } else (if (value.isNull) "false" else value.asText()) in wanted
            }
        }
        val threads = rows.firstOrNull().let { it is ChatThread || it is ChatThreadDetailed } // ChatThread.search: the name only
        url.queryParameter("query")?.let { text -> nodes = nodes.filter { (if (threads) it.path("name").textValue() ?: "" else it.toString()).contains(text, ignoreCase = true) } }
        (url.queryParameter("sort") ?: url.queryParameter("ordering"))?.let { sort ->
            val key = sort.removePrefix("-")
            nodes = nodes.sortedWith(nullsFirst(compareBy<JsonNode> { it.get(key)?.let { v -> if (v.isNumber) v.decimalValue() else v.asText() } }))
            if (sort.startsWith("-")) nodes = nodes.reversed()
        }
        val offset = url.queryParameter("offset")?.toIntOrNull() ?: 0
        val limit = url.queryParameter("limit")?.toIntOrNull() ?: 100
        return json(mapOf("count" to nodes.size, "next" to null, "previous" to null, "results" to nodes.drop(offset).take(limit)))
    }

    /** The websocket: every change of the data as a SocketMessage (only to its recipients, where StandInWork names them); each "{}" ping gets a "pong". */
    private fun socket(user: Long) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        var changes: Disposable? = null
        override fun onOpen(webSocket: WebSocket, response: Response) {
            changes = database.mainSubject.filter { work.reaches(it, user) }.subscribe { webSocket.send(mapper.writeValueAsString(service.message(it))) }
        }
        override fun onMessage(webSocket: WebSocket, text: String) { webSocket.send("pong") }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { changes?.dispose() }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { changes?.dispose() }
    })
}
