// Part of the stand-in for the app's service (see StandInServer.kt): the routes whose MockApi bodies
// are placeholders, done here on the server's MockDatabase. Uploaded files are kept in memory and
// served under files/<n>/<name> on the server's own address; approval requests are kept here too.
// Socket messages go out through the database's mainSubject, to the users named where a message
// has recipients (StandInServer.socket asks reaches()).
package com.fennotix.android.tresit.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.model.*
import com.fennotix.android.tresit.vg.map.isOffsite
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.toJsonString
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString
import java.net.URLConnection
import java.util.Date
import java.util.IdentityHashMap

class StandInWork(private val server: StandInServer) {
    private val database get() = server.database
    private val mapper = HttpClient.mapper

    class Upload(val name: String, val type: String, val bytes: ByteArray)
    private val files = ArrayList<Upload>()
    private val attachments = HashMap<Long, ChatAttachment>()
    /** Approval requests, each as the fields the app reads (list, socket message and history). */
    private val requests = ArrayList<MutableMap<String, Any?>>()
    private val addressed = IdentityHashMap<SocketMessage, Set<Long>>()

    /** Keeps [upload] and answers the URL it is served at. */
    fun keep(upload: Upload): String {
        files += upload
        return HttpUrl.get(server.httpUrl).newBuilder().addPathSegments("files/${files.size - 1}").addPathSegment(upload.name).build().toString()
    }

    /** GET files/<n>/<name>: a kept upload with its type. */
    fun file(path: String): MockResponse = files.getOrNull(path.split('/')[1].toIntOrNull() ?: -1)
        ?.let { MockResponse().setHeader("Content-Type", it.type).setBody(Buffer().write(it.bytes)) }
        ?: MockResponse().setResponseCode(404)

    /** The file parts of a multipart/form-data body, by part name. */
    fun parts(r: RecordedRequest): Map<String, Upload> {
        val boundary = ByteString.encodeUtf8("\r\n--" + r.getHeader("Content-Type")!!.substringAfter("boundary=").trim('"'))
        val body = ByteString.encodeUtf8("\r\n").let { Buffer().write(it).write(r.body.snapshot()).readByteString() }
        val found = HashMap<String, Upload>()
        var start = body.indexOf(boundary)
        while (start >= 0) {
            val end = body.indexOf(boundary, start + boundary.size())
            if (end < 0) break
            val part = body.substring(start + boundary.size() + 2, end)
            val split = part.indexOf(ByteString.encodeUtf8("\r\n\r\n"))
            val headers = part.substring(0, split).utf8()
            fun header(pattern: String) = Regex(pattern, RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1)
            val name = header("filename=\"([^\"]*)\"") ?: "file"
            found[header("name=\"([^\"]*)\"") ?: ""] = Upload(name, header("content-type: *([^\\r\\n;]+)")
                ?: URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream", part.substring(split + 4).toByteArray())
            start = end
        }
        return found
    }

    /** POST message-attachments/: the part (image, video or doc) kept and answered as a new attachment. */
    fun upload(session: Session, r: RecordedRequest): ChatAttachment {
        val (kind, upload) = parts(r).entries.first()
        val url = keep(upload)
        val attachment = when (kind) {
            "image" -> ChatAttachment(image = url)
            "video" -> ChatAttachment(video = url)
            else -> ChatAttachment(doc = url)
        }.copy(id = attachments.size.toLong(), authorId = session.userId)
        attachments[attachment.id] = attachment
        return attachment
    }

    /** PATCH message-attachments/<id>/ {"message": m}: the attachment goes onto that message. */
    fun bind(id: Long, message: Long): ChatAttachment {
        val attachment = (attachments[id] ?: throw NoSuchElementException("No attachment $id")).copy(message = message)
        attachments[id] = attachment
        val target = database.messages.objects[message] ?: throw NoSuchElementException("No message $message")
        database.messages.replaceItem(target.copy(attachmentsDeep = target.attachmentsDeep.filter { it.id != id } + attachment))
        return attachment
    }

    /** A multipart PATCH of a record (alert-type icon, mp3_file, ogg_file): each file kept, its field the URL. */
    fun <T : Any> withFiles(record: T, r: RecordedRequest): T {
        val node = mapper.valueToTree<ObjectNode>(record)
        parts(r).forEach { (name, upload) -> node.put(name, keep(upload)) }
        return mapper.treeToValue(node, record.javaClass)
    }

    /** POST update-site-map-json/<site>/: the campus, kept as a file, becomes the school's json_map. */
    fun saveMap(site: Long, body: String): CampusGeoShape {
        val campus = mapper.readValue(body, CampusGeoShape::class.java)
        val school = database.schools.objects[site] ?: throw NoSuchElementException("No school $site")
        database.schools.replaceItem(school.copy(jsonMap = keep(Upload("school-$site.json", "application/json", body.toByteArray()))))
        return campus
    }

    /** POST schools/<id>/offsite/create/: the school's offsite room (building, floor, room), made where missing. */
    fun offsite(school: Long): OffsiteResponse {
        if (school !in database.schools.objects) throw NoSuchElementException("No school $school")
        val building = database.buildings.objects.values.firstOrNull { it.school == school && it.isOffsite() }
            ?: database.buildings.addItem(Building(school = school, name = "Offsite"))
        val floor = database.floors.objects.values.firstOrNull { it.building == building.id }
            ?: database.floors.addItem(Floor(building = building.id, school = school, name = "Offsite"))
        val room = database.rooms.objects.values.firstOrNull { it.floor == floor.id }
            ?: database.rooms.addItem(Room(floor = floor.id, building = building.id, school = school, name = "Offsite"))
        return OffsiteResponse(room.id.toInt())
    }

    /** DELETE alert/<id>/ with a reason: MockApi ends it; the ended alert's history goes out as its report. */
    fun cancelAlert(session: Session, id: Long, reason: String) {
        val ending = database.alerts.objects[id]
        server.api.cancelAlertWithReason(session, id, reason).blockingGet()
        if (ending != null) send(SocketMessage("AlertMaintenanceCancelledAlert", database.alertHistory.objects.values.last().toJsonString()))
    }

    /** Whether a socket message goes to [user]: messages without recipients go to everyone. */
    fun reaches(message: SocketMessage, user: Long) = addressed[message]?.contains(user) ?: true

    private fun send(message: SocketMessage, to: Set<Long>? = null) {
        to?.let { addressed[message] = it }
        database.mainSubject.onNext(message)
        addressed.remove(message)
    }

    private fun member(user: Long, school: Long) = school in server.service.schoolsOf(user)

    private fun acceptors(school: Long) =
        database.users.objects.values.filter { it.permissionCanAcceptAlert && member(it.id, school) }.map { it.id }.toSet()

    private fun page(rows: List<Any>) = mapOf("count" to rows.size, "next" to null, "previous" to null, "results" to rows)

    /** POST requires-admin-approval-alert/: kept as pending; users who may accept alerts there are told. */
    fun request(fields: JsonNode): Any {
        val school = fields.path("school").asLong()
        val initiator = database.users.objects[fields.path("initiator").asLong()]
        val request = mutableMapOf<String, Any?>(
            "id" to requests.size.toLong(), "school" to school, "name" to fields.path("name").asLong(), "created" to Date(),
            "initiator" to initiator?.id, "pending_approval_status" to "pending",
            "alert_type" to database.alertTypes.objects[fields.path("name").asLong()]?.name,
            "school_name" to database.schools.objects[school]?.name, "initiator_name" to initiator?.name,
            "description" to fields.path("description").asText(), "initiator_cell_number" to initiator?.cellPhone
        )
        requests += request
        send(SocketMessage("RequiresAdminApprovalAlert", mapper.writeValueAsString(request)), acceptors(school))
        return request
    }

    /** GET requires-admin-approval-alert/?school=: the pending requests a user who may accept alerts sees there. */
    fun pending(session: Session, school: String) = page(requests.filter {
        it["pending_approval_status"] == "pending" && (school.isEmpty() || it["school"].toString() == school) &&
            session.userId in acceptors(it["school"] as Long)
    })

    /** PATCH requires-admin-approval-alert/<id>/: "approved" starts the alert for the requester; "rejected" tells the requester. */
    fun decide(session: Session, id: Long, status: String): Any {
        val request = requests.getOrNull(id.toInt()) ?: throw NoSuchElementException("No request $id")
        require(request["pending_approval_status"] == "pending") { "This request was already answered." }
        val school = request["school"] as Long
        when (status) {
            "approved" -> {
                server.api.alerts(session).post(Alert(school = school, name = request["name"] as Long, initiator = request["initiator"] as Long?)).blockingGet()
                request["alert"] = database.alertHistory.objects.values.last().id.toString()
            }
            "rejected" -> send(SocketMessage("RequiresAdminApprovalAlert", mapper.writeValueAsString(request + ("pending_approval_status" to status))),
                acceptors(school) + listOfNotNull(request["initiator"] as Long?))
            else -> throw IllegalArgumentException("pending_approval_status: \"$status\" is not a valid choice.")
        }
        request["pending_approval_status"] = status
        request["action_performer"] = session.userId
        return request
    }

    /** GET requires-admin-approval-alert-history/: the requests at the user's schools, with their status. */
    fun history(session: Session) = page(requests.filter { member(session.userId, it["school"] as Long) }.reversed().map {
        val by = database.users.objects[it["action_performer"] as Long? ?: NO_ID]?.name?.let { name -> " by $name" } ?: ""
        mapOf(
            "id" to it["id"], "created" to it["created"], "alert" to it["alert"], "school" to it["school"],
            "action_performer" to (it["action_performer"] ?: it["initiator"]),
            "text" to "${it["alert_type"]} at ${it["school_name"]}, asked by ${it["initiator_name"]}: " +
                mapOf("pending" to "pending", "approved" to "approved$by", "rejected" to "declined$by")[it["pending_approval_status"]]
        )
    })
}
