/*
 * Implements the Api interface against a remote backend: each operation becomes an HTTP request
 * whose JSON reply is decoded into model types, or a websocket stream of live messages. Most
 * methods build a request with HttpClient.call and return an Rx Single. Calls that need a
 * signed-in user attach the session token as a "JWT <token>" Authorization header. Collection
 * endpoints are handed to LiveApiTable objects built from an endpoint name and two parsers, while
 * one-off and detailed queries return only the results list of one page. The login calls produce
 * the Session that the later calls consume, and many calls bump and log a request counter each
 * time they are subscribed.
 */
package com.fennotix.android.tresit.api

import android.net.Uri

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.module.kotlin.readValue
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.Platform
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.HttpProgress
import com.lightningkite.butterfly.net.WebSocketFrame
import com.lightningkite.butterfly.net.discard
import com.lightningkite.butterfly.net.multipartFormBody
import com.lightningkite.butterfly.net.multipartFormFilePart
import com.lightningkite.butterfly.net.readJson
import com.lightningkite.butterfly.net.readJsonDebug
import com.lightningkite.butterfly.net.toHttpBody
import com.lightningkite.butterfly.net.toJsonHttpBody
import com.lightningkite.butterfly.rx.mapNotNull
import com.lightningkite.butterfly.rx.zip
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.model.AdminApprovalListResponse
import com.fennotix.android.tresit.model.AdminRequestHistory
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.AlertHistoryDetailed
import com.fennotix.android.tresit.model.AlertHistoryIdResponse
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatMessageDetailed
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.ChatThreadDetailed
import com.fennotix.android.tresit.model.CheckAlertLocationResponse
import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.FirebaseMessagingToken
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Group
import com.fennotix.android.tresit.model.LoginActivity
import com.fennotix.android.tresit.model.OffsiteResponse
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.RegisteredDevice
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.StartLoginResponse
import com.fennotix.android.tresit.model.Stats
import com.fennotix.android.tresit.model.UnreadThread
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserDetailed
import com.fennotix.android.tresit.model.UserSchoolMembership

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Both base URLs are joined by plain string concatenation, so httpUrl must end with a slash (paths
 * such as "api/v2/..." are appended directly) and websocketUrl must end where the session token
 * can be appended as-is.
 */
class LiveApi(val httpUrl: String, val websocketUrl: String) : Api {

    /**
     * Minimal decoding target for refreshSession, which needs only the user id from the slim user
     * record.
     */
    data class JustAnId(val id: Long) : Codable
    /**
     * Wire shape of the login-location reply; startLogin turns it into StartLoginResponse, keeping
     * loginUrl only when sso is true.
     */
    data class StartLoginResponseActual(@JsonProperty("login_url") val loginUrl: String, val sso: Boolean) :
        Codable

    /**
     * Body of a successful password login; passwordLogin turns jwt and id into a Session.
     */
    data class LoginResponse(val jwt: String, val id: Long) : Codable

    /**
     * Each emission of the outer Observable is one connected socket's stream of decoded messages,
     * so callers see a new inner stream after every connection. The two local vars below are
     * captured by the closures and shared by all sockets emitted from this one call.
     */
    override fun getSocket(
        session: Session,
        sessionApi: SessionApi
    ): Observable<Observable<SocketMessage>> {
        // Handle of the current socket's heartbeat timer, kept so that a newer connection, a
        // disposal or an error can stop it.
        var disp: Disposable? = null
        // Pings sent since the last frame that counted as a pong; written both by the timer thread
        // and by the receive path.
        var pingsWithoutPong: Int = 0
        // The session token becomes the tail of the socket URL; no separator is added here.
        return HttpClient.webSocket("${websocketUrl}${session.token}")
            .doOnNext { socket ->
                pingsWithoutPong = 0
                // Stops the previous socket's heartbeat so that a new connection never leaves two
                // timers pinging.
                disp?.dispose()
                // Heartbeat: ping every 5 seconds and fail the socket after more than two unanswered pings
                disp = Observable.interval(5000, TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribeBy {
                        // Trace: the ticks at 5, 10 and 15 seconds each send a ping and raise the
                        // count to 1, 2 and 3. If no pong has arrived, the tick at 20 seconds sees
                        // 3 > 2 and fails the socket.
                        if (pingsWithoutPong > 2) {
                            // The timer disposes itself first, so no further ticks fire after the
                            // failure.
                            disp?.dispose()
                            val error = IllegalStateException("Websocket seems to be disconnected - missing pong responses.")
                            error.printStackTrace()
                            // The error is passed through the socket itself, so the failure
                            // surfaces on that connection rather than being thrown from the timer.
                            socket.onError(error)
                        } else {
                            log.v(
                                "LiveApi",
                                "Websocket ping"
                            )
                            // The ping is an empty JSON object. Replies are not matched to it: any
                            // frame that qualifies as a pong counts as the answer.
                            socket.onNext(WebSocketFrame(text = "{}"))
                            // Counted after sending, so the check above compares against pings
                            // already sent.
                            pingsWithoutPong++
                        }
                    }
            }
            .doOnDispose { disp?.dispose() }
            .doOnError {
                // A failed connection must not keep its timer running; the error is then logged
                // and passed on downstream.
                disp?.dispose()
                log.e("LiveApi", "WEBSOCKET ERROR: $it")
            }
            // Non-JSON frames and "error" messages count as pongs and are dropped
            .map { it.read.mapNotNull { it.text?.takeIf { !it.startsWith("{") }?.let {
                log.v(
                    "LiveApi",
                    "Websocket pong"
                )
                // Any non-JSON text frame shows the link is alive, so the unanswered-ping count
                // restarts from zero.
                pingsWithoutPong = 0
                // Returns from the whole mapNotNull lambda, so the pong frame is never parsed or
                // emitted.
                return@mapNotNull null
            } ?: it.text?.let {
                // Reached only for text that begins with "{". Frames with no text yield null here
                // and are dropped.
                try {
                    HttpClient.mapper.readValue<SocketMessage>(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An unparseable JSON frame is dropped without resetting the ping count, so it
                    // does not keep the connection alive.
                    null
                }
            }
                ?.takeIf {
                    // Decoded messages of type "error" are also treated as pong replies: they
                    // reset the count and are filtered out.
                    if(it.type == "error"){
                        log.v("LiveApi", "Websocket pong");
                        pingsWithoutPong = 0
                        return@mapNotNull null
                    }
                    // Any other decoded message is passed through to subscribers.
                    true
                }
            } }
    }

    /**
     * Asks the backend whether the given build version is accepted. The version goes into the path
     * unescaped, and the reply is read as a bare JSON boolean.
     */
    override fun checkIsOkBuild(version: String): Single<Boolean> = HttpClient
        .call("${httpUrl}api/v2/valid-build/$version/")
        .readJsonDebug<Boolean>()
        .doOnSubscribe {
            // doOnSubscribe runs on every subscription, so resubscribing to or retrying the same
            // Single counts again.
            totalRequestsMade++
            log.d("LiveApi", "Request count: $totalRequestsMade")
        }


    /**
     * The mobile flag is "true" on every platform except Web. The reply is reduced so that url is
     * null whenever sso is false: for example, sso=false with any login_url still yields url =
     * null.
     */
    override fun startLogin(email: String): Single<StartLoginResponse> =
        HttpClient.call(
            "${httpUrl}rest/login-location/?mobile=${if(Platform.current != Platform.Web) "true" else "false"}",
            method = "POST",
            body = mapOf("email" to email).toJsonHttpBody()
        )
            .readJsonDebug<StartLoginResponseActual>()
            .map { StartLoginResponse(url = if(it.sso) it.loginUrl else null) }
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }

    /**
     * Unlike startLogin, the reply is decoded straight into StartLoginResponse with no sso check;
     * the mobile flag follows the same rule.
     */
    override fun cleverUrl(): Single<StartLoginResponse> =
        HttpClient.call(
            "${httpUrl}rest/login-clever/?mobile=${if(Platform.current != Platform.Web) "true" else "false"}",
            method = "GET"
        )
            .readJsonDebug<StartLoginResponse>()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }

    /**
     * Posts the credentials without an Authorization header and builds the Session from the
     * returned jwt and user id. This is one of the entry points that produce the Session later
     * calls need.
     */
    override fun passwordLogin(email: String, password: String): Single<Session> = HttpClient.call(
            "${httpUrl}api/v1/auth/",
            method = "POST",
            body = mapOf("email" to email, "password" to password).toJsonHttpBody()
        )
            .readJsonDebug<LoginResponse>()
            .map { Session(it.jwt, it.id) }
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }

    /**
     * Unauthenticated. The reply body is discarded, so the Single reports only whether the request
     * succeeded.
     */
    override fun forgotPassword(email: String): Single<Unit> = HttpClient
        .call("${httpUrl}rest/forgot-password/", "POST", body = mapOf("email" to email).toJsonHttpBody()).discard()
        .doOnSubscribe {
            totalRequestsMade++
            log.d("LiveApi", "Request count: $totalRequestsMade")
        }

    /**
     * Patches the record of the user the session belongs to, so this changes only the signed-in
     * user's own password.
     */
    override fun changePassword(session: Session, password: String): Single<Unit> {
        return HttpClient.call(
                url = "${httpUrl}rest/users/${session.userId}/",
                method = "PATCH",
                headers = mapOf("Authorization" to "JWT ${session.token}"),
                body = mapOf("password" to password).toJsonHttpBody()
            )
            .discard()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }

    /**
     * Reuses an existing token. Fetching the slim current-user record both checks that the server
     * accepts the token and supplies the user id, and the returned Session carries the same token
     * unchanged.
     */
    override fun refreshSession(token: String): Single<Session> = HttpClient
        .call(
            url = "${httpUrl}rest/users/me/?slim=1",
            method = "GET",
            headers = mapOf("Authorization" to "JWT $token")
        )
        .readJsonDebug<JustAnId>()
        .map { Session(token, it.id) }
        .doOnSubscribe {
            totalRequestsMade++
            log.d("LiveApi", "Request count: $totalRequestsMade")
        }

    /**
     * Registers a push token for the session's user; clearFirebaseToken sends the same body to the
     * deregister endpoint to undo it.
     */
    override fun postFirebaseToken(
        session: Session,
        token: FirebaseMessagingToken
    ): Single<Unit> = HttpClient.call(
            url = "${httpUrl}rest/notifications/fcm/",
            method = "POST",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = token.toJsonHttpBody()
        )
            .discard()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }

    /**
     * Parameters are sent as a JSON body under snake_case keys such as police_status, with
     * schoolId under "school". The reply body is discarded.
     */
    override fun requestAdminAlert(
        session: Session,
        schoolId: Int,
        name: Int,
        created: String,
        initiator: Int,
        policeStatus: String,
        scoped: Boolean,
        silent: Boolean,
        internal: Boolean,
        description: String
    ): Single<Unit> = HttpClient.call(
            url = "${httpUrl}api/v2/requires-admin-approval-alert/",
            method = "POST",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = mapOf("school" to schoolId, "name" to name, "initiator" to initiator, "police_status" to policeStatus, "scoped" to scoped, "silent" to silent, "internal" to internal, "description" to description).toJsonHttpBody()
        ).discard()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }


    /**
     * The school id is part of the path, and the reply is decoded as OffsiteResponse.
     */
    override fun createOffsite(session: Session, id: String): Single<OffsiteResponse> =
        HttpClient.call(
            url = "${httpUrl}api/v2/schools/$id/offsite/create/",
            method = "POST",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = mapOf("" to "").toJsonHttpBody()
        )
            .readJsonDebug<OffsiteResponse>()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }


    /**
     * Looks up an alert from an alert-history id passed as a query parameter; the id is not
     * URL-encoded.
     */
    override fun getAlertId(session: Session, id: String): Single<AlertHistoryIdResponse> =
        HttpClient.call(
            url = "${httpUrl}api/v2/alert-history/alert/?alert_history_id=$id",
            method = "GET",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
        )
            .readJsonDebug<AlertHistoryIdResponse>()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }

    /**
     * Filters threads by alert id and returns only the results of the first page the server sends.
     * No further pages are fetched and no request count is recorded.
     */
    override fun getThreadId(session: Session, id : String): Single<List<ChatThread>> = HttpClient.call(
            url = "${httpUrl}api/v2/thread/?alert_id=" + id,
            method = "GET",
            headers = mapOf("Authorization" to "JWT ${session.token}")
        )
            .readJsonDebug<Page<ChatThread>>()
            .map { it.results }

    /**
     * The session token authenticates the call, while the token argument is the one being checked.
     * Success or failure is all the caller gets.
     */
    override fun verifyToken(session: Session, token: String): Single<Unit> = HttpClient.call(
            url = "${httpUrl}rest/verify-jwt-token/",
            method = "POST",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = mapOf(
                "token" to token
            ).toJsonHttpBody()
        ).discard()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }

    /**
     * Counterpart of postFirebaseToken, aimed at the deregister endpoint.
     */
    override fun clearFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit> =
        HttpClient.call(
            url = "${httpUrl}rest/notifications/fcm/deregister/",
            method = "POST",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = token.toJsonHttpBody()
        )
            .discard()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }

    /**
     * Cancels by sending DELETE with a JSON body carrying cancel_reason, so the reason travels in
     * the body rather than in the URL.
     */
    override fun cancelAlertWithReason(session: Session, id: Long, reason: String): Single<Unit> {
        return HttpClient.call(
            url = "${httpUrl}api/v2/alert/$id/",
            method = "DELETE",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = mapOf("cancel_reason" to reason).toJsonHttpBody()
        ).discard()
            .doOnSubscribe {
                totalRequestsMade++
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }

    /**
     * Two steps in order: the image is first encoded into a request body, then sent as the
     * multipart "icon" part with filename icon.jpg. The PATCH reply is read back as the updated
     * AlertType.
     */
    override fun uploadAlertIcon(session: Session, id: Long, image: Image): Single<AlertType> =
        image.toHttpBody(500).flatMap { body ->
            HttpClient.call(
                url = "${httpUrl}api/v2/alert-type/$id/",
                method = "PATCH",
                headers = mapOf("Authorization" to "JWT ${session.token}"),
                body = multipartFormBody(
                    multipartFormFilePart("icon", "icon.jpg", body)
                )
            )
        }.flatMap { it.readJson<AlertType>() }

    /**
     * Same pattern as uploadAlertIcon, but the file is read from the Uri and sent in the
     * "mp3_file" part.
     */
    override fun uploadAlertMp3(session: Session, id: Long, uri: Uri): Single<AlertType> = uri.toHttpBody().flatMap { file ->
        HttpClient.call(
            url = "${httpUrl}api/v2/alert-type/$id/",
            method = "PATCH",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = multipartFormBody(
                multipartFormFilePart("mp3_file", "alert-sound.mp3", file)
            )
        )
    }.flatMap { it.readJson<AlertType>() }

    /**
     * Same as uploadAlertMp3 except for the "ogg_file" part name and filename. The two sound
     * uploads are separate requests against the same alert type.
     */
    override fun uploadAlertOgg(session: Session, id: Long, uri: Uri): Single<AlertType> = uri.toHttpBody().flatMap { file ->
        HttpClient.call(
            url = "${httpUrl}api/v2/alert-type/$id/",
            method = "PATCH",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = multipartFormBody(
                multipartFormFilePart("ogg_file", "alert-sound.ogg", file)
            )
        )
    }.flatMap { it.readJson<AlertType>() }

    /**
     * Emits upload progress and ends with the parsed ChatAttachment. replay(1).autoConnect()
     * starts the upload on the first subscription and hands later subscribers the latest progress
     * value instead of uploading again. The upload keeps running even after every subscriber has
     * gone.
     */
    override fun uploadAttachment(
        session: Session,
        uri: Uri,
        fileName: String,
        type: String
    ): Observable<HttpProgress<ChatAttachment>> = uri.toHttpBody().toObservable().switchMap { file ->
        HttpClient.callWithProgress(
            url = "${httpUrl}api/v2/message-attachments/",
            method = "POST",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = multipartFormBody(
                multipartFormFilePart(
                    when {
                        // The form field follows the MIME prefix: "image/png" becomes "image",
                        // "video/mp4" becomes "video", and anything else, such as
                        // "application/pdf", becomes "doc".
                        type.startsWith("image/") -> "image"
                        type.startsWith("video/") -> "video"
                        else -> "doc"
                    },
                    fileName,
                    file
                )
            )
        ) { it.readJson<ChatAttachment>() }
    }.replay(1).autoConnect()

    /**
     * Sends one PATCH per attachment id, pointing each attachment at the given message, and zips
     * the requests into a single result. The per-request results are then discarded by map.
     */
    override fun bindAttachments(session: Session, message: Long, attachments: List<Long>): Single<Unit> {
        return attachments.map {
            // The positional arguments here are url, method, headers and body, in that order.
            HttpClient.call(
                "${httpUrl}api/v2/message-attachments/$it/",
                "PATCH",
                mapOf("Authorization" to "JWT ${session.token}"),
                mapOf("message" to message).toJsonHttpBody()
            ).discard()
        }.zip()
            .map { }
    }

    /**
     * Posts the campus shape as JSON for the given site id and discards the reply.
     */
    override fun updateGoogleMap(session: Session, site:Long, campus: CampusGeoShape): Single<Unit> =
        HttpClient.call(
            url = "${httpUrl}api/v2/update-site-map-json/$site/",
            method = "POST",
            headers = mapOf("Authorization" to "JWT ${session.token}"),
            body = campus.toJsonHttpBody()
        ).discard()

    /**
     * LiveApiTable receives the base URL, the endpoint name, a parser for one record, a parser for
     * a page, and the session. The table endpoints below differ only in name and model type.
     */
    override fun schools(session: Session): ApiTable<School> =
        LiveApiTable(httpUrl, "school", { it.readJson<School>() }, { it.readJson<Page<School>>() }, session)

    override fun districts(session: Session): ApiTable<District> =
        LiveApiTable(httpUrl, "district", { it.readJson<District>() }, { it.readJson<Page<District>>() }, session)

    override fun posts(session: Session): ApiTable<BoardPost> =
        LiveApiTable(httpUrl, "post", { it.readJson<BoardPost>() }, { it.readJson<Page<BoardPost>>() }, session)

    override fun alerts(session: Session): ApiTable<Alert> =
        LiveApiTable(httpUrl, "alert", { it.readJson<Alert>() }, { it.readJson<Page<Alert>>() }, session)

    /**
     * Filters pending approvals by school and returns only the first page's results.
     */
    override fun adminApproval(session: Session, schoolId: String): Single<List<AdminApprovalListResponse>> = HttpClient.call(
        url = "${httpUrl}api/v2/requires-admin-approval-alert/?school=$schoolId",
        method = "GET",
        headers = mapOf("Authorization" to "JWT ${session.token}")
    )
        .readJsonDebug<Page<AdminApprovalListResponse>>()
        .map { it.results }

    /**
     * Sets pending_approval_status on one approval request; the caller chooses the status string.
     */
    override fun submitAdminApproval(session: Session, status: String, alertId: Int): Single<Unit> = HttpClient.call(
        url = "${httpUrl}api/v2/requires-admin-approval-alert/$alertId/",
        method = "PATCH",
        headers = mapOf("Authorization" to "JWT ${session.token}"),
        body = mapOf("pending_approval_status" to status).toJsonHttpBody()
    ).discard()

    /**
     * Endpoint names are hyphenated where the model name has two words, as in "alert-type".
     */
    override fun alertTypes(session: Session): ApiTable<AlertType> =
        LiveApiTable(httpUrl, "alert-type", { it.readJson<AlertType>() }, { it.readJson<Page<AlertType>>() }, session)

    override fun alertGuidances(session: Session): ApiTable<AlertGuidance> =
        LiveApiTable(
            httpUrl,
            "alert-guidance",
            { it.readJson<AlertGuidance>() },
            { it.readJson<Page<AlertGuidance>>() },
            session
        )

    override fun alertHistory(session: Session): ApiTable<AlertHistory> =
        LiveApiTable(httpUrl, "alert-history", { it.readJson<AlertHistory>() }, { it.readJson<Page<AlertHistory>>() }, session)

    override fun threads(session: Session): ApiTable<ChatThread> =
        LiveApiTable(httpUrl, "thread", { it.readJson<ChatThread>() }, { it.readJson<Page<ChatThread>>() }, session)

    override fun messages(session: Session): ApiTable<ChatMessage> =
        LiveApiTable(httpUrl, "message", { it.readJson<ChatMessage>() }, { it.readJson<Page<ChatMessage>>() }, session)

    override fun buildings(session: Session): ApiTable<Building> =
        LiveApiTable(httpUrl, "building", { it.readJson<Building>() }, { it.readJson<Page<Building>>() }, session)

    override fun floors(session: Session): ApiTable<Floor> =
        LiveApiTable(httpUrl, "floor", { it.readJson<Floor>() }, { it.readJson<Page<Floor>>() }, session)

    override fun rooms(session: Session): ApiTable<Room> =
        LiveApiTable(httpUrl, "room", { it.readJson<Room>() }, { it.readJson<Page<Room>>() }, session)

    override fun users(session: Session): ApiTable<User> =
        LiveApiTable(httpUrl, "user", { it.readJson<User>() }, { it.readJson<Page<User>>() }, session)

    override fun userSchoolMemberships(session: Session): ApiTable<UserSchoolMembership> =
        LiveApiTable(
            httpUrl,
            "user-school-membership",
            { it.readJson<UserSchoolMembership>() },
            { it.readJson<Page<UserSchoolMembership>>() },
            session
        )

    override fun permissionGroups(session: Session): ApiTable<Group> =
        LiveApiTable(httpUrl, "group", { it.readJson<Group>() }, { it.readJson<Page<Group>>() }, session)

    /**
     * Reads the aggregate Stats in one GET; no table or paging is involved.
     */
    override fun stats(session: Session): Single<Stats> = HttpClient.call(
        url = "${httpUrl}api/v2/stats/",
        method = "GET",
        headers = mapOf("Authorization" to "JWT ${session.token}")
    ).readJsonDebug<Stats>()

    override fun loginActivity(session: Session): ApiTable<LoginActivity> =
        LiveApiTable(
            httpUrl,
            "login-activity",
            { it.readJson<LoginActivity>() },
            { it.readJson<Page<LoginActivity>>() },
            session
        )

    override fun firebaseMessagingToken(session: Session): ApiTable<FirebaseMessagingToken> =
        LiveApiTable(
            httpUrl,
            "fcm-token",
            { it.readJson<FirebaseMessagingToken>() },
            { it.readJson<Page<FirebaseMessagingToken>>() },
            session
        )

    override fun devices(session: Session): ApiTable<Device> =
        LiveApiTable(httpUrl, "device", { it.readJson<Device>() }, { it.readJson<Page<Device>>() }, session)

    override fun unreadThreads(session: Session): ApiTable<UnreadThread> =
        LiveApiTable(httpUrl, "unread-thread", { it.readJson<UnreadThread>() }, { it.readJson<Page<UnreadThread>>() }, session)

    /**
     * Sends the current user's id with the details text. The reply is decoded as a
     * Page<UserDetailed> before being mapped to Unit, so the call fails if the reply body does not
     * decode that way.
     */
    override fun postLog(session: Session, details: String): Single<Unit> = HttpClient.call(
        url = "${httpUrl}api/v2/platform-log/",
        method = "POST",
        headers = mapOf("Authorization" to "JWT ${session.token}"),
        body = mapOf("user" to session.userId, "details" to details).toJsonHttpBody()
    ).readJsonDebug<Page<UserDetailed>>().map {  }

    /**
     * query.queryString() is appended right after the trailing slash, so it must supply its own
     * leading "?" when non-empty. Only the first page's results are returned.
     */
    override fun usersDetailed(session: Session, query: ApiPartialQuery<UserDetailed>): Single<List<UserDetailed>> = HttpClient
        .call(
            url = "${httpUrl}api/v2/user-detailed-refactor/${query.queryString()}",
            method = "GET",
            headers = mapOf("Authorization" to "JWT ${session.token}")
        )
        .readJsonDebug<Page<UserDetailed>>()
        .map { it.results }

    /**
     * Unlike the detailed queries, the caller passes a raw query string and this method supplies
     * the "?".
     */
    override fun getAdminAlertHistory(session: Session, query: String): Single<List<AdminRequestHistory>> = HttpClient
        .call(
            url =  "${httpUrl}api/v2/requires-admin-approval-alert-history/?${query}",
            method = "GET",
            headers = mapOf("Authorization" to "JWT ${session.token}")
        )
        .readJsonDebug<Page<AdminRequestHistory>>()
        .map { it.results }

    /**
     * "&is_origin=true" is appended after queryString(), so that string must already start with
     * "?" for the URL to hold a valid query. Only the first page's results are returned.
     */
    override fun alertHistoryDetailed(
        session: Session,
        query: ApiPartialQuery<AlertHistoryDetailed>
    ): Single<List<AlertHistoryDetailed>> = HttpClient
        .call(
            url = "${httpUrl}api/v2/alert-history-detailed/${query.queryString()}&is_origin=true",
            method = "GET",
            headers = mapOf("Authorization" to "JWT ${session.token}")
        )
        .readJsonDebug<Page<AlertHistoryDetailed>>()
        .map { it.results }

    /**
     * Same first-page pattern as usersDetailed, applied to chat messages.
     */
    override fun messagesDetailed(session: Session, query: ApiPartialQuery<ChatMessageDetailed>): Single<List<ChatMessageDetailed>>  = HttpClient
        .call(
            url = "${httpUrl}api/v2/message-detailed/${query.queryString()}",
            method = "GET",
            headers = mapOf("Authorization" to "JWT ${session.token}")
        )
        .readJsonDebug<Page<ChatMessageDetailed>>()
        .map { it.results }

    /**
     * Same first-page pattern, applied to chat threads.
     */
    override fun threadsDetailed(session: Session, query: ApiPartialQuery<ChatThreadDetailed>): Single<List<ChatThreadDetailed>> =HttpClient
        .call(
            url = "${httpUrl}api/v2/thread-detailed/${query.queryString()}",
            method = "GET",
            headers = mapOf("Authorization" to "JWT ${session.token}")
        )
        .readJsonDebug<Page<ChatThreadDetailed>>()
        .map { it.results }


    /**
     * Unauthenticated. map {} turns the reply into Unit without reading its body.
     */
    override fun submitContactEmail(email: String): Single<Unit> = HttpClient
        .call("${httpUrl}api/v2/submit-contact-email/", "POST", body = mapOf("email" to email).toJsonHttpBody()).map { }

    /**
     * Checks the registered device types for the given user id, which can differ from the
     * session's own user.
     */
    override fun getRegisteredDevice(session: Session, userId: Int): Single<RegisteredDevice> = HttpClient.call(
        url = "${httpUrl}api/v2/registered-fcm-device-types-check/${userId}/",
        method = "GET",
        headers = mapOf("Authorization" to "JWT ${session.token}")
    ).readJsonDebug<RegisteredDevice>().map { it }

    /**
     * Decodes the has-alert-location reply for the authenticated session into
     * CheckAlertLocationResponse.
     */
    override fun checkAlertLocation(session: Session): Single<CheckAlertLocationResponse> = HttpClient.call(
        url = "${httpUrl}api/v2/has-alert-location/",
        method = "GET",
        headers = mapOf("Authorization" to "JWT ${session.token}")
    ).readJsonDebug<CheckAlertLocationResponse>().map { it }

    /**
     * Posts the whole Alert as the request body and returns the Alert the server sends back, not
     * the one passed in.
     */
    override fun startGroupAlert(session: Session, request: Alert): Single<Alert> = HttpClient.call(
        url = "${httpUrl}api/v2/alert/",
        method = "POST",
        headers = mapOf("Authorization" to "JWT ${session.token}"),
        body = request.toJsonHttpBody()
    ).readJsonDebug<Alert>().map { it }



}
