/*
 * Wraps another Api so that each result reaches the caller a fixed number of milliseconds later,
 * and always on the Android main thread. Each method that returns a Single or Observable forwards
 * its arguments unchanged to base. It then applies the same chain: subscribe on the io scheduler,
 * shift emissions by delay on io, and observe on the main thread. Table accessors instead wrap
 * base's table in DelayedTable with the same delay, so any timing for table operations comes from
 * that class. The only state is the two constructor values; withNewDelay builds a second wrapper
 * around the same base rather than changing this one.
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * base receives every forwarded call, and delay is in milliseconds because every chain passes
 * TimeUnit.MILLISECONDS. With a delay of 0 there is no wait, but the thread hops to io and back to
 * the main thread still happen. With the RxJava delay overload used here, onError is not held
 * back, so a failing base call reaches the main thread without the wait.
 */
class DelayedApi(val base: Api, val delay: Long) : Api {
    override fun getSocket(session: Session, sessionApi: SessionApi): Observable<Observable<SocketMessage>> {
        // The outer Observable emits inner Observables, and delay only shifts those outer
        // emissions: each inner stream is handed over delay ms late. Messages flowing inside an
        // inner stream are not delayed by this wrapper.
        return base.getSocket(session, sessionApi).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkIsOkBuild(version: String): Single<Boolean> {
        // The order of the chain matters. subscribeOn(io) starts base's work off the main thread,
        // and the delay timer runs on io so it never blocks the UI. observeOn comes last so the
        // subscriber's callbacks run on the main thread. For example, with delay = 500 and a base
        // reply after 200 ms, the caller sees true or false about 700 ms after subscribing.
        return base.checkIsOkBuild(version).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun startLogin(email: String): Single<StartLoginResponse> {
        // The email string goes to base untouched; the StartLoginResponse is delivered delay ms
        // after base produces it.
        return base.startLogin(email).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun cleverUrl(): Single<StartLoginResponse> {
        return base.cleverUrl().subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun passwordLogin(email: String, password: String): Single<Session> {
        // The Session emitted here is exactly the object base produced; only the moment and thread
        // of delivery change.
        return base.passwordLogin(email, password).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun stats(session: Session): Single<Stats> {
        return base.stats(session).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun forgotPassword(email: String): Single<Unit> {
        return base.forgotPassword(email).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun changePassword(session: Session, password: String): Single<Unit> {
        return base.changePassword(session, password).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun refreshSession(token: String): Single<Session> {
        // Takes a token rather than a Session, like the other calls made before a session exists.
        // The delay applies the same way.
        return base.refreshSession(token).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun clearFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit> {
        return base.clearFirebaseToken(session, token).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun postFirebaseToken(session: Session, token: FirebaseMessagingToken): Single<Unit> {
        return base.postFirebaseToken(session, token).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun requestAdminAlert(session: Session, schoolId: Int, name: Int, created: String, initiator: Int, policeStatus: String, scoped: Boolean, silent: Boolean, internal: Boolean, description: String): Single<Unit> {
        // All ten arguments are passed to base in declaration order. Reordering parameters here
        // without matching base's signature would silently swap values of the same type, such as
        // the three Booleans or the several Strings.
        return base.requestAdminAlert(session, schoolId, name, created, initiator, policeStatus, scoped, silent, internal, description).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun createOffsite(session: Session, id: String): Single<OffsiteResponse> {
        return base.createOffsite(session, id).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAlertId(session: Session, id: String): Single<AlertHistoryIdResponse> {
        return base.getAlertId(session, id).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getThreadId(session: Session, id: String): Single<List<ChatThread>> {
        return base.getThreadId(session, id).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun verifyToken(session: Session, token: String): Single<Unit> {
        return base.verifyToken(session, token).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun cancelAlertWithReason(session: Session, id: Long, reason: String): Single<Unit> {
        // base.cancelAlertWithReason runs as soon as this method is called, building base's
        // Single. Only subscription to that Single is moved onto the io scheduler.
        return base.cancelAlertWithReason(session, id, reason).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun uploadAlertIcon(session: Session, id: Long, image: Image): Single<AlertType> {
        // The Image is handed to base as-is; the AlertType returned by base reaches the caller
        // after the delay.
        return base.uploadAlertIcon(session, id, image).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun uploadAlertMp3(session: Session, id: Long, uri: Uri): Single<AlertType> {
        // Same chain as uploadAlertOgg below; only the base method differs, and the Uri is
        // forwarded without being read here.
        return base.uploadAlertMp3(session, id, uri).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun uploadAlertOgg(session: Session, id: Long, uri: Uri): Single<AlertType> {
        return base.uploadAlertOgg(session, id, uri).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun uploadAttachment(session: Session, uri: Uri, fileName: String, type: String): Observable<HttpProgress<ChatAttachment>> {
        // Each HttpProgress event is shifted by the same delay, so the spacing between progress
        // updates is kept. Completion is also shifted, so the final item and onComplete arrive
        // about delay ms after base emits them.
        return base.uploadAttachment(session, uri, fileName, type).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun bindAttachments(session: Session, message: Long, attachments: List<Long>): Single<Unit> {
        return base.bindAttachments(session, message, attachments).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateGoogleMap(session: Session, site: Long, campus: CampusGeoShape): Single<Unit> {
        // The CampusGeoShape and site id go straight to base; a Unit result after the delay is the
        // only signal of success.
        return base.updateGoogleMap(session, site, campus).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun schools(session: Session): ApiTable<School> {
        // No scheduler or timer is applied here; each call returns a new DelayedTable around a
        // newly requested base table, passing this wrapper's delay along.
        return DelayedTable(base.schools(session), delay)
    }

    override fun districts(session: Session): ApiTable<District> {
        return DelayedTable(base.districts(session), delay)
    }

    override fun posts(session: Session): ApiTable<BoardPost> {
        return DelayedTable(base.posts(session), delay)
    }

    override fun alerts(session: Session): ApiTable<Alert> {
        // Like every table accessor below, this relies on DelayedTable for timing, so changing the
        // chain used by the Single methods does not affect table queries.
        return DelayedTable(base.alerts(session), delay)
    }

    override fun alertTypes(session: Session): ApiTable<AlertType> {
        return DelayedTable(base.alertTypes(session), delay)
    }

    override fun alertGuidances(session: Session): ApiTable<AlertGuidance> {
        return DelayedTable(base.alertGuidances(session), delay)
    }

    override fun alertHistory(session: Session): ApiTable<AlertHistory> {
        return DelayedTable(base.alertHistory(session), delay)
    }

    override fun threads(session: Session): ApiTable<ChatThread> {
        return DelayedTable(base.threads(session), delay)
    }

    override fun messages(session: Session): ApiTable<ChatMessage> {
        return DelayedTable(base.messages(session), delay)
    }

    override fun buildings(session: Session): ApiTable<Building> {
        return DelayedTable(base.buildings(session), delay)
    }

    override fun floors(session: Session): ApiTable<Floor> {
        return DelayedTable(base.floors(session), delay)
    }

    override fun rooms(session: Session): ApiTable<Room> {
        return DelayedTable(base.rooms(session), delay)
    }

    override fun users(session: Session): ApiTable<User> {
        return DelayedTable(base.users(session), delay)
    }

    override fun devices(session: Session): ApiTable<Device> {
        return DelayedTable(base.devices(session), delay)
    }

    override fun userSchoolMemberships(session: Session): ApiTable<UserSchoolMembership> {
        return DelayedTable(base.userSchoolMemberships(session), delay)
    }

    override fun permissionGroups(session: Session): ApiTable<Group> {
        return DelayedTable(base.permissionGroups(session), delay)
    }

    override fun loginActivity(session: Session): ApiTable<LoginActivity> {
        return DelayedTable(base.loginActivity(session), delay)
    }

    override fun firebaseMessagingToken(session: Session): ApiTable<FirebaseMessagingToken> {
        return DelayedTable(base.firebaseMessagingToken(session), delay)
    }

    override fun unreadThreads(session: Session): ApiTable<UnreadThread> {
        // The last table accessor; any new table added to Api needs its own DelayedTable wrapper
        // here to be delayed as well.
        return DelayedTable(base.unreadThreads(session), delay)
    }

    override fun postLog(session: Session, details: String): Single<Unit> {
        // Nothing reaches the caller until the chain is subscribed. The Unit arrives on the main
        // thread after the delay.
        return base.postLog(session, details).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun usersDetailed(session: Session, query: ApiPartialQuery<UserDetailed>): Single<List<UserDetailed>> {
        // The ApiPartialQuery object is passed by reference to base; this wrapper neither reads
        // nor alters it, so filtering behaviour is entirely base's.
        return base.usersDetailed(session, query).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAdminAlertHistory(session: Session, query: String): Single<List<AdminRequestHistory>> {
        // Here the query is a plain String, unlike the ApiPartialQuery used by the detailed
        // lookups around it. It is forwarded as-is.
        return base.getAdminAlertHistory(session, query).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun alertHistoryDetailed(session: Session, query: ApiPartialQuery<AlertHistoryDetailed>): Single<List<AlertHistoryDetailed>> {
        return base.alertHistoryDetailed(session, query).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun messagesDetailed(session: Session, query: ApiPartialQuery<ChatMessageDetailed>): Single<List<ChatMessageDetailed>> {
        return base.messagesDetailed(session, query).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun threadsDetailed(session: Session, query: ApiPartialQuery<ChatThreadDetailed>): Single<List<ChatThreadDetailed>> {
        return base.threadsDetailed(session, query).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun submitContactEmail(email: String): Single<Unit> {
        // One of the calls that needs no Session. It is still delayed and delivered on the main
        // thread like the others.
        return base.submitContactEmail(email).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun adminApproval(session: Session, schoolId: String): Single<List<AdminApprovalListResponse>> {
        return base.adminApproval(session, schoolId).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun submitAdminApproval(session: Session, status: String, alertId: Int): Single<Unit> {
        // status and alertId are forwarded in this order. alertId is an Int here, while
        // cancelAlertWithReason takes a Long id.
        return base.submitAdminApproval(session, status, alertId).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getRegisteredDevice(session: Session, userId: Int): Single<RegisteredDevice> {
        return base.getRegisteredDevice(session, userId).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkAlertLocation(session: Session): Single<CheckAlertLocationResponse> {
        // The CheckAlertLocationResponse comes only from base; with the delay, the caller waits at
        // least delay ms for it.
        return base.checkAlertLocation(session).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun startGroupAlert(session: Session, request: Alert): Single<Alert> {
        // The Alert passed in goes to base as the request, and the Alert base returns, not the
        // request, is what the caller receives.
        return base.startGroupAlert(session, request).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a new wrapper around the same base, leaving this instance's delay as it was. For
     * example, withNewDelay(0) keeps the io-then-main-thread switching but removes the wait.
     */
    fun withNewDelay(newDelay: Long) = DelayedApi(base, newDelay)
}
