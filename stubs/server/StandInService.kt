// Stand-in for the service's own work where the app's MockApi has placeholder bodies: memberships,
// unread marks, the thread fields the service fills, the build check, a plain sign-in service,
// password resets, the alert behind a history entry, and the list filters whose names are no
// field of the row. StandInServer hands these to it; it works on the same MockDatabase.
package com.fennotix.android.tresit.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.ApiTable
import com.fennotix.android.tresit.api.MockApiTable
import com.fennotix.android.tresit.api.MockDatabase
import com.fennotix.android.tresit.api.NoSuchElementException
import com.fennotix.android.tresit.model.*
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.rxkotlin.subscribeBy
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import java.util.Date
import kotlin.math.abs

class StandInService(private val server: StandInServer) {
    private val database = server.database
    private val mapper = HttpClient.mapper

    /** The lowest app version still supported (system property tresit.lowest-version); empty: every one. */
    var lowestVersion: String = System.getProperty("tresit.lowest-version").orEmpty()

    init {
        // A new message marks its thread unread for the thread's other members that have no mark yet.
        database.messages.signals.subscribeBy { signal ->
            val thread = database.threads.objects[signal.value.thread]?.takeIf { signal.created } ?: return@subscribeBy
            for (user in members(thread) - listOfNotNull(signal.value.authorId))
                if (database.unreadThreads.objects.values.none { it.thread == thread.id && it.user == user })
                    database.unreadThreads.addItem(UnreadThread(thread = thread.id, user = user))
        }
        // A thread that goes (an alert's, when the alert ends) leaves nothing to read.
        database.threads.signals.subscribeBy { signal ->
            if (signal.deleted) database.unreadThreads.objects.values.filter { it.thread == signal.value.id }.forEach { database.unreadThreads.deleteItem(it) }
        }
    }

    /** A user's schools, by memberships that are not deleted. */
    fun schoolsOf(user: Long?) = database.userSchoolMemberships.objects.values.filter { it.user == user && it.deleted == null }.map { it.school }

    /** Who sees a thread: its users and the users of its schools. */
    private fun members(thread: ChatThread) = (thread.userIds + database.userSchoolMemberships.objects.values
        .filter { it.deleted == null && it.school in thread.schools }.map { it.user }).distinct()

    private fun date(node: JsonNode?): Date? = node?.takeUnless { it.isNull }?.let { mapper.convertValue(it, Date::class.java) }

    /** school/: the signed-in user's schools, by memberships that are not deleted. */
    fun schools(session: Session): ApiTable<School> = object : MockApiTable<School>(session, database, database.schools) {
        override fun listImmediate() = super.listImmediate().filter { it.id in schoolsOf(session.userId) }
    }

    /** thread/: the threads ThreadTable shows, and by id also ended alerts' threads (the alert history shows them) to their members. */
    fun threads(session: Session): ApiTable<ChatThread> = object : MockApiTable<ChatThread>(session, database, database.threads) {
        val shown = server.api.threads(session) as MockApiTable<ChatThread>
        override fun listImmediate() = shown.listImmediate()
        override fun getImmediate(id: Long) = shown.getImmediate(id) ?: database.threads.objects[id]?.takeIf { it.alert != null && session.userId in members(it) }
    }

    /** unread-thread/: the signed-in user's own marks. */
    fun unreadThreads(session: Session): ApiTable<UnreadThread> = object : MockApiTable<UnreadThread>(session, database, database.unreadThreads) {
        override fun listImmediate() = super.listImmediate().filter { it.user == session.userId }
    }

    /**
     * A value as the service serves it: a user has an alert location while a location is set (the
     * app sets one when an alert starts and removes it when none is left); a thread gets its
     * members' schools, names and last update.
     */
    fun node(value: Any?): JsonNode = mapper.valueToTree<JsonNode>(value).also { thread ->
        if (value is User) (thread as ObjectNode).put("has_alertlocation", value.currentLocation != null)
        if (value !is ChatThread && value !is ChatThreadDetailed) return@also
        thread as ObjectNode
        val users = thread["user_ids"].map { it.asLong() }
        val schools = thread["schools"].map { it.asLong() }
        thread.set<JsonNode>("associated_schools", mapper.valueToTree((schools + users.flatMap { schoolsOf(it) }).distinct()))
        thread.set<JsonNode>("user_names", mapper.valueToTree(users.mapNotNull { database.users.objects[it]?.name }))
        thread.set<JsonNode>("school_names", mapper.valueToTree(schools.mapNotNull { database.schools.objects[it]?.name }))
        (database.messages.objects.values.filter { it.thread == thread["id"].asLong() && it.isActive }.map { it.created } + listOfNotNull(date(thread["last_update"])))
            .maxOrNull()?.let { thread.set<JsonNode>("last_update", mapper.valueToTree(it)) }
    }

    /** A socket message as the service sends it: threads and users filled as node() fills them. */
    fun message(message: SocketMessage): SocketMessage = when {
        message.data == null -> message
        message.type == "Thread" -> message.copy(data = mapper.writeValueAsString(node(mapper.readValue(message.data, ChatThread::class.java))))
        message.type == "User" -> message.copy(data = mapper.writeValueAsString(node(mapper.readValue(message.data, User::class.java))))
        else -> message
    }

    /**
     * Whether a listed row passes a filter whose name is no field of the row, as the name says;
     * names that say nothing of the row (from=, is_origin=) pass every row.
     */
    fun keeps(name: String, wanted: List<String>, row: JsonNode): Boolean {
        fun isIn(field: String) = row.get(field)?.let { v -> (if (v.isArray) v.toList() else listOf(v)).any { it.asText() in wanted } } == true
        val id = row.get("id")?.asLong()
        return when (name) {
            "users" -> wanted.any { id in schoolsOf(it.toLongOrNull()) }
            "schools" -> wanted == listOf("") || if (row.has("school")) isIn("school") else schoolsOf(id).any { it.toString() in wanted }
            "school" -> isIn("schools") || isIn("associated_schools")
            "alert_ids" -> isIn("alert_id")
            "alert_types" -> isIn("alert_type")
            "has_permission" -> isIn("permissions")
            "alert_id__isnull" -> (row.get("alert_id")?.isNull ?: true).toString() == wanted[0]
            "is_direct_user" -> (row["user_ids"].size() == 2 && row["schools"].size() == 0 && row["name"].isNull).toString() == wanted[0]
            "deleted_after" -> date(row["deleted"])?.let { it > date(mapper.valueToTree(wanted[0])) } ?: true
            "created_gte" -> date(row["created"])?.let { it >= date(mapper.valueToTree(wanted[0])) } == true
            "cancelled_lte" -> date(row["cancelled"])?.let { it <= date(mapper.valueToTree(wanted[0])) } == true
            else -> true
        }
    }

    /** valid-build/<platform>-<version>: false for versions below lowestVersion, compared number by number. */
    fun isOkBuild(build: String): Boolean {
        val version = build.substringAfter('-').split('.').map { it.toIntOrNull() ?: 0 }
        val lowest = lowestVersion.split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(version.size, lowest.size)).map { version.getOrElse(it) { 0 } - lowest.getOrElse(it) { 0 } }
            .firstOrNull { it != 0 }?.let { it > 0 } ?: true
    }

    /** Marks a user for single sign-on (system property tresit.sso): login-location answers sso with this sign-in page. */
    fun markSso(email: String) {
        val user = database.users.objects.values.find { it.email == email } ?: return
        database.userLoginStyle[user.id] = StartLoginResponse(HttpUrl.get(server.httpUrl).newBuilder("sso/")!!.addQueryParameter("email", email).build().toString())
    }

    /** login-clever: the sign-in page, which asks for the email. */
    fun cleverUrl() = StartLoginResponse("${server.httpUrl}sso/")

    /** The sign-in page: a user marked for single sign-on comes back to the app through the oauth-success link. */
    fun signIn(url: HttpUrl): MockResponse {
        val email = url.queryParameter("email") ?: return MockResponse().setHeader("Content-Type", "text/html")
            .setBody("<form><input name=\"email\" type=\"email\"><button>Sign in</button></form>")
        val user = database.users.objects.values.find { it.email == email && it.id in database.userLoginStyle }
            ?: throw IllegalArgumentException("$email does not sign in here.")
        return MockResponse().setResponseCode(302).setHeader("Location", "${server.httpUrl}oauth-success/${MockDatabase.makeSession(user).token}")
    }

    /** A user PATCH with a password (the admin's reset): both entries must match; it becomes the login password. */
    fun resetPassword(session: Session, id: Long, fields: ObjectNode) {
        if (!fields.has("password")) return
        if (fields["password"] != fields["confirm_password"]) throw IllegalArgumentException("The passwords do not match.")
        server.api.users(session).patch(id, listOf(ApiModifier("password", fields["password"].asText()))).blockingGet()
        fields.remove(listOf("password", "confirm_password"))
    }

    /** alert-history/alert: the alert of a history entry, by its alert thread (kept when the alert ends) of that school and type started nearest the entry. */
    fun alertOf(historyId: Long?): AlertHistoryIdResponse {
        val history = database.alertHistory.objects[historyId ?: NO_ID] ?: throw NoSuchElementException("No alert history $historyId")
        val type = database.alertTypes.objects[history.name ?: NO_ID]?.name
        return database.threads.objects.values.filter { it.alert != null && history.school in it.schools && it.name == type }
            .minByOrNull { abs(it.created.time - history.created.time) }?.let { AlertHistoryIdResponse(it.alert.toString()) }
            ?: throw NoSuchElementException("No alert for history $historyId")
    }

    /** thread/?alert_id=: that alert's threads, ended ones too, that the user sees. */
    fun alertThreads(session: Session, alertId: Long?): List<ChatThread> =
        database.threads.objects.values.filter { it.alert == alertId && session.userId in members(it) }
}
