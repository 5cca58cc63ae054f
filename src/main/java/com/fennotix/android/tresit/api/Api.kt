/*
 * Declares the contract between the app and its server, with every result delivered asynchronously
 * through an RxJava Single or Observable. Only the login, session refresh, build check, password
 * reset and contact-email calls work without a Session. A Session from passwordLogin or
 * refreshSession is passed to every other call. Record collections come back as an ApiTable per
 * model type. One-off actions and lookups return a Single, and the detailed views take an
 * ApiPartialQuery and return a whole list.
 */
package com.fennotix.android.tresit.api

import android.net.Uri

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.net.HttpProgress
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

import kotlin.Unit

interface Api {
    fun cleverUrl(): Single<StartLoginResponse>
    fun passwordLogin(email: String, password: String): Single<Session>
    /**
     * Takes a bare token string instead of a Session and yields a fresh Session, so it can run
     * before any Session object is available.
     */
    fun refreshSession(token: String): Single<Session>
    fun startLogin(email: String): Single<StartLoginResponse>
    fun checkIsOkBuild(version: String): Single<Boolean>
    fun forgotPassword(email: String): Single<Unit>
    fun changePassword(session: Session, password: String): Single<Unit>
    fun stats(session: Session): Single<Stats>
    fun startGroupAlert(session: Session, request: Alert): Single<Alert>

    fun devices(session: Session): ApiTable<Device>
    fun submitContactEmail(email: String) : Single<Unit>

    fun schools(session: Session): ApiTable<School>
    fun userSchoolMemberships(session: Session): ApiTable<UserSchoolMembership>
    fun users(session: Session): ApiTable<User>
    fun threads(session: Session): ApiTable<ChatThread>
    fun unreadThreads(session: Session): ApiTable<UnreadThread>
    fun messages(session: Session): ApiTable<ChatMessage>
    fun posts(session: Session): ApiTable<BoardPost>
    /**
     * Both the message and its attachments are given by Long ids, and the call reports only
     * completion as Unit.
     */
    fun bindAttachments(session: Session, message: Long, attachments: List<Long>): Single<Unit>
    /**
     * Unlike the Single calls, this streams HttpProgress values typed to ChatAttachment, so a
     * caller can follow the upload while it runs.
     */
    fun uploadAttachment(session: Session, uri: Uri, fileName: String, type: String): Observable<HttpProgress<ChatAttachment>>
    fun clearFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit>
    /**
     * Takes the same FirebaseMessagingToken type as clearFirebaseToken, while
     * firebaseMessagingToken exposes stored tokens as a table.
     */
    fun postFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit>
    fun firebaseMessagingToken(session: Session): ApiTable<FirebaseMessagingToken>
    fun loginActivity(session: Session): ApiTable<LoginActivity>
    fun getRegisteredDevice(session: Session, userId: Int): Single<RegisteredDevice>
    /**
     * Needs a SessionApi as well as the Session, and returns a stream whose items are themselves
     * streams of SocketMessage.
     */
    fun getSocket(session: Session, sessionApi: SessionApi): Observable<Observable<SocketMessage>>
    fun districts(session: Session): ApiTable<District>
    fun buildings(session: Session): ApiTable<Building>
    fun floors(session: Session): ApiTable<Floor>
    fun rooms(session: Session): ApiTable<Room>
    /**
     * The detailed calls take an ApiPartialQuery typed to the detailed model and return all
     * matches in one Single rather than an ApiTable.
     */
    fun usersDetailed(session: Session, query: ApiPartialQuery<UserDetailed>): Single<List<UserDetailed>>
    fun permissionGroups(session: Session): ApiTable<Group>
    fun threadsDetailed(session: Session, query: ApiPartialQuery<ChatThreadDetailed>): Single<List<ChatThreadDetailed>>
    fun messagesDetailed(session: Session, query: ApiPartialQuery<ChatMessageDetailed>): Single<List<ChatMessageDetailed>>

    fun postLog(session: Session, details: String) : Single<Unit>

    fun createOffsite(session: Session, id: String): Single<OffsiteResponse>

    /**
     * All arguments are positional and the three Booleans sit next to each other, so scoped,
     * silent and internal must be passed in exactly this order. Note that name is an Int and
     * created is a String.
     */
    fun requestAdminAlert(session: Session, schoolId: Int, name: Int, created: String, initiator: Int, policeStatus: String, scoped: Boolean, silent: Boolean, internal: Boolean, description: String): Single<Unit>

    /**
     * The school id is a String here, while requestAdminAlert takes it as an Int.
     */
    fun adminApproval(session: Session, schoolId: String): Single<List<AdminApprovalListResponse>>

    fun getAdminAlertHistory(session: Session, query: String): Single<List<AdminRequestHistory>>

    fun alertGuidances(session: Session): ApiTable<AlertGuidance>
    fun alerts(session: Session): ApiTable<Alert>
    fun alertTypes(session: Session): ApiTable<AlertType>
    fun alertHistory(session: Session): ApiTable<AlertHistory>
    fun alertHistoryDetailed(session: Session, query: ApiPartialQuery<AlertHistoryDetailed>): Single<List<AlertHistoryDetailed>>

    fun checkAlertLocation(session: Session): Single<CheckAlertLocationResponse>

    /**
     * Both audio uploads take the alert type's Long id and a content Uri, and return the
     * AlertType.
     */
    fun uploadAlertMp3(session: Session, id: Long, uri: Uri): Single<AlertType>
    fun uploadAlertOgg(session: Session, id: Long, uri: Uri): Single<AlertType>

    fun verifyToken(session: Session, token: String): Single<Unit>
    /**
     * Takes an Image rather than a Uri, unlike the two audio uploads.
     */
    fun uploadAlertIcon(session: Session, id: Long, image: Image): Single<AlertType>

    fun submitAdminApproval(session: Session, status: String, alertId: Int): Single<Unit>

    fun updateGoogleMap(session: Session, site: Long, campus: CampusGeoShape): Single<Unit>

    fun cancelAlertWithReason(session: Session, id: Long, reason: String): Single<Unit>

    fun getAlertId(session: Session, id: String): Single<AlertHistoryIdResponse>

    /**
     * Returns a list of ChatThread even though it is given a single id.
     */
    fun getThreadId(session: Session, id: String): Single<List<ChatThread>>
}
