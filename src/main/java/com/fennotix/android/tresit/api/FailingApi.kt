/*
 * Implements Api without any network. Each table accessor returns a newly built FailingApiTable,
 * and each one-shot request returns a Single or Observable that ends in an IllegalStateException
 * with the message "Failed as requested.". getSocket instead returns a stream that stays silent
 * forever. The class holds no fields, so calls can be made in any order and repeated without
 * changing later results. No method reads its arguments, so sessions, ids, queries and URIs of any
 * value, including empty strings, give the same outcome.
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

/**
 * Api whose every request fails; the socket never emits.
 */
class FailingApi: Api {
    /**
     * Every table accessor builds a new FailingApiTable on each call, so two calls with the same
     * session give two separate instances with no shared state. The Session argument is ignored
     * here and in every accessor below.
     */
    override fun districts(session: Session): ApiTable<District> = FailingApiTable()
    override fun schools(session: Session): ApiTable<School> = FailingApiTable()
    override fun posts(session: Session): ApiTable<BoardPost> = FailingApiTable()
    override fun alerts(session: Session): ApiTable<Alert> = FailingApiTable()
    override fun alertTypes(session: Session): ApiTable<AlertType> = FailingApiTable()
    override fun alertGuidances(session: Session): ApiTable<AlertGuidance> = FailingApiTable()
    override fun alertHistory(session: Session): ApiTable<AlertHistory> = FailingApiTable()
    override fun threads(session: Session): ApiTable<ChatThread> = FailingApiTable()
    override fun messages(session: Session): ApiTable<ChatMessage> = FailingApiTable()
    override fun buildings(session: Session): ApiTable<Building> = FailingApiTable()
    override fun floors(session: Session): ApiTable<Floor> = FailingApiTable()
    override fun rooms(session: Session): ApiTable<Room> = FailingApiTable()
    override fun users(session: Session): ApiTable<User> = FailingApiTable()
    override fun userSchoolMemberships(session: Session): ApiTable<UserSchoolMembership> = FailingApiTable()
    override fun permissionGroups(session: Session): ApiTable<Group> = FailingApiTable()
    override fun loginActivity(session: Session): ApiTable<LoginActivity> = FailingApiTable()
    override fun firebaseMessagingToken(session: Session): ApiTable<FirebaseMessagingToken> = FailingApiTable()
    override fun devices(session: Session): ApiTable<Device> = FailingApiTable()
    /**
     * unreadThreads follows the same pattern as the accessors above, so a caller that caches the
     * returned table gets nothing different from one that asks again.
     */
    override fun unreadThreads(session: Session): ApiTable<UnreadThread> = FailingApiTable()

    /**
     * Single.error does not throw when checkIsOkBuild is called. The IllegalStateException is
     * delivered through onError to each subscriber, once per subscription. A caller that never
     * subscribes sees no failure at all.
     */
    override fun checkIsOkBuild(version: String): Single<Boolean> = Single.error(IllegalStateException("Failed as requested."))
    override fun cleverUrl(): Single<StartLoginResponse> = Single.error(IllegalStateException("Failed as requested."))
    override fun startLogin(email: String): Single<StartLoginResponse> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * Login and session refresh fail in the same way, so code that waits for a Session through
     * onSuccess gets only the error path.
     */
    override fun passwordLogin(email: String, password: String): Single<Session> = Single.error(IllegalStateException("Failed as requested."))
    override fun forgotPassword(email: String): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    override fun changePassword(session: Session, password: String): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * refreshSession ignores the token string, so an expired, valid or empty token all lead to the
     * same onError.
     */
    override fun refreshSession(token: String): Single<Session> = Single.error(IllegalStateException("Failed as requested."))
    override fun stats(session: Session): Single<Stats> = Single.error(IllegalStateException("Failed as requested."))
    override fun clearFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    override fun postFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * Observable.never neither emits nor completes nor errors, so this differs from the other
     * methods. A subscriber waiting for an inner socket stream, or for a terminal event to trigger
     * a retry, stays pending until it disposes. Neither session nor sessionApi is read.
     */
    override fun getSocket(
        session: Session,
        sessionApi: SessionApi
    ): Observable<Observable<SocketMessage>> = Observable.never()

    /**
     * postLog drops the details string, so nothing passed here is kept anywhere.
     */
    override fun postLog(session: Session, details: String): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * The ApiPartialQuery is never inspected, so filters or paging in it cannot change the result.
     * The subscriber gets the error rather than an empty list.
     */
    override fun usersDetailed(
        session: Session,
        query: ApiPartialQuery<UserDetailed>
    ): Single<List<UserDetailed>> = Single.error(IllegalStateException("Failed as requested."))

    /**
     * alertHistoryDetailed fails like usersDetailed, and no list value is ever produced for the
     * type parameter.
     */
    override fun alertHistoryDetailed(
        session: Session,
        query: ApiPartialQuery<AlertHistoryDetailed>
    ): Single<List<AlertHistoryDetailed>> = Single.error(IllegalStateException("Failed as requested."))

    /**
     * The detailed messages request ignores its query and fails on subscribe.
     */
    override fun messagesDetailed(
        session: Session,
        query: ApiPartialQuery<ChatMessageDetailed>
    ): Single<List<ChatMessageDetailed>> = Single.error(IllegalStateException("Failed as requested."))

    /**
     * The detailed threads request ignores its query and fails on subscribe.
     */
    override fun threadsDetailed(
        session: Session,
        query: ApiPartialQuery<ChatThreadDetailed>
    ): Single<List<ChatThreadDetailed>> = Single.error(IllegalStateException("Failed as requested."))

    /**
     * Observable.error emits onError right away with no HttpProgress items first. A progress bar
     * bound to this stream never gets an intermediate value. The uri is never opened, and fileName
     * and type are unused.
     */
    override fun uploadAttachment(
        session: Session,
        uri: Uri,
        fileName: String,
        type: String
    ): Observable<HttpProgress<ChatAttachment>> = Observable.error(IllegalStateException("Failed as requested."))

    /**
     * bindAttachments fails whether the attachments list is empty or not, and whatever the message
     * id is.
     */
    override fun bindAttachments(
        session: Session,
        message: Long,
        attachments: List<Long>
    ): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))

    /**
     * submitContactEmail is one of the few requests here with no session parameter, yet it fails
     * the same way as the session-based calls.
     */
    override fun submitContactEmail(email: String): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * The admin approval calls ignore schoolId, status and alertId, so no value passed in leads to
     * success.
     */
    override fun adminApproval(session: Session, schoolId: String): Single<List<AdminApprovalListResponse>> = Single.error(IllegalStateException("Failed as requested."))
    override fun submitAdminApproval(session: Session, status: String, alertId: Int): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    override fun getRegisteredDevice(session: Session, userId: Int): Single<RegisteredDevice> = Single.error(IllegalStateException("Failed as requested."))
    override fun getAdminAlertHistory(session: Session, query: String): Single<List<AdminRequestHistory>> = Single.error(IllegalStateException("Failed as requested."))
    override fun verifyToken(session: Session, token: String): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * getThreadId, getAlertId and createOffsite take a string id but never parse it. A malformed
     * id gives the same IllegalStateException as a well-formed one, never a parse error.
     */
    override fun getThreadId(session: Session, id: String): Single<List<ChatThread>> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * cancelAlertWithReason reports failure without sending anything, so the reason text is
     * discarded.
     */
    override fun cancelAlertWithReason(session: Session, id: Long, reason: String): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    override fun getAlertId(session: Session, id: String): Single<AlertHistoryIdResponse> = Single.error(IllegalStateException("Failed as requested."))
    override fun createOffsite(session: Session, id: String): Single<OffsiteResponse> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * None of the ten alert fields is read, so the same onError arrives whatever flag combination
     * is passed, for example scoped true with silent false.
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
    ): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * Icon and audio uploads do not touch the Image or the Uri, so no content is read before the
     * error is emitted.
     */
    override fun uploadAlertIcon(session: Session, id: Long, image: Image): Single<AlertType> = Single.error(IllegalStateException("Failed as requested."))
    override fun uploadAlertMp3(session: Session, id: Long, uri: Uri): Single<AlertType> = Single.error(IllegalStateException("Failed as requested."))
    override fun uploadAlertOgg(session: Session, id: Long, uri: Uri): Single<AlertType> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * updateGoogleMap drops the CampusGeoShape for any site id.
     */
    override fun updateGoogleMap(session: Session, site: Long, campus: CampusGeoShape): Single<Unit> = Single.error(IllegalStateException("Failed as requested."))
    /**
     * checkAlertLocation needs only a session, and it also fails with the same exception.
     */
    override fun checkAlertLocation(session: Session): Single<CheckAlertLocationResponse> = Single.error(IllegalStateException("Failed as requested."))

    /**
     * The Alert passed to startGroupAlert is not echoed back. Subscribers get onError, never an
     * Alert through onSuccess.
     */
    override fun startGroupAlert(session: Session, request: Alert): Single<Alert> = Single.error(IllegalStateException("Failed as requested."))

}
