/*
 * Ties one user's session to a live socket and a set of cached tables. Each table is fed both by a
 * fetch call on rawApi and by the socket messages its parser picks out. The socket is asked to
 * open at start and whenever the foreground flag emits true, and to close when it emits false;
 * publish().refCount() lets every table and listener share one connection. Every table joins
 * refreshables as it is built, so refresh(), clear() and close() reach all of them through that
 * list. socketOpenAt and socketClosedAt are shared with the tables through SocketInfo and are
 * written by the socket stream and by clear().
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.ApplicationAccess
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.rx.mapNotNull
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.SoftDeletable
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.util.detailedMessage

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

class SessionApi(
    val session: Session,
    val rawApi: Api,
    val root: ObservableStack<ViewGenerator>,
    val dialog: ObservableStack<ViewGenerator>
) : SocketInfo {
    /**
     * Starts with the close time one millisecond after the open time; the first connection
     * overwrites socketOpenAt.
     */
    override var socketOpenAt: Long = 0
    override var socketClosedAt: Long = 1
    /**
     * Passed to every table and also used by clear() to push socketClosedAt back past the window.
     */
    val expiration: Long = 10_000L
    var lastRefreshAt = 0L
    var refreshCount = 0

    fun refresh() {
        val now = Time.epochMilliseconds()
        // Throttles bursts: a refresh at 1_000 sets lastRefreshAt, a call at 1_050 returns here,
        // and one at 1_100 goes ahead because 100 is not below 100.
        if (now - lastRefreshAt < 100) return
        lastRefreshAt = now
        refreshCount++
        log.i("SessionApi", "For user ${session.userId}, refreshing data...")
        // The token check runs on every refresh that passes the throttle, before any table
        // refreshes.
        verifyToken()
        for (r in refreshables) {
            r.refresh()
        }
    }

    fun clear() {
        // With now at 50_000, socketOpenAt becomes 50_000 and socketClosedAt 39_999, which is
        // 10_001 ms earlier.
        val now = Time.epochMilliseconds()
        socketOpenAt = now
        // The socket counts as open from now, and its last close lies beyond the expiration, so
        // nothing cleared counts as fresh until it is fetched again.
        socketClosedAt = now - 1 - expiration
        for (r in refreshables) {
            r.clear()
        }
    }

    /**
     * clear() leaves lastRefreshAt alone, so a call within 100 ms of the last refresh clears the
     * tables but skips the refresh.
     */
    fun forceRefresh() {
        clear()
        refresh()
    }

    /**
     * Must stay above the tables, because Kotlin initializes properties in source order and each
     * table adds itself here while it is built.
     */
    val refreshables = ArrayList<Refreshable>()

    val socketShouldBeOpen = PublishSubject.create<Boolean>()
    /**
     * Subscribes at construction and keeps pushing foreground changes until close() disposes it.
     */
    val foregroundListener = ApplicationAccess.foreground.observableNN.subscribe { socketShouldBeOpen.onNext(it) }
    val shouldShowChatIcon = StandardObservableProperty(false)
    val socketConnected = StandardObservableProperty(false)
    /**
     * startWith(true) tries a connection at once, and switchMap drops the previous connection
     * whenever a new open or close request arrives.
     */
    val socketObservable = socketShouldBeOpen.startWith(true).switchMap { willOpen ->
        log.d("SessionApi", "Socket for user ${session.userId} should be open? $willOpen")
        if (willOpen) {
            rawApi.getSocket(session, this@SessionApi)
                .doOnSubscribe { log.d("SessionApi", "Attempting to open socket for ${session.userId}") }
                .switchMap { it ->
                    log.d("SessionApi", "Socket for user ${session.userId} connected")
                    // Each new connection refreshes all tables; the refresh() throttle still
                    // applies.
                    refresh()
                    socketOpenAt = Time.epochMilliseconds()
                    socketConnected.value = true
                    // doOnTerminate fires only on completion or error, so a socket ended by the
                    // switchMap is not recorded here.
                    it.doOnTerminate {
                        log.d("SessionApi", "Socket for user ${session.userId} disconnected")
                        socketClosedAt = Time.epochMilliseconds()
                        socketConnected.value = false
                    }.doOnNext {
                        log.d("SessionApi", "Socket for user ${session.userId} message: $it")
                    }
                }.retryWhen(SocketErrorHandler(this))
                .share()
        } else {
            // Records the close itself, since switching away disposes the socket without a
            // terminate event.
            log.d("SessionApi", "Socket for user ${session.userId} deliberately disconnected")
            socketClosedAt = Time.epochMilliseconds()
            socketConnected.value = false
            // Emits nothing and never completes, holding the shared stream open until the next
            // open request.
            Observable.never()
        }
    }.publish().refCount()

    /**
     * Every table follows this pattern: mapNotNull keeps only the socket messages its parser turns
     * into a value, and the fetch lambda reloads the whole table from rawApi.
     */
    val schools = CachedApiTable(
        this,
        socketObservable.mapNotNull(SchoolSocketParser),
        { rawApi.schools(session) },
        expiration
    )
        .also {
            refreshables += it
        }
    val districts = CachedApiTable(
        this,
        socketObservable.mapNotNull(DistrictsMapper),
        { rawApi.districts(session) },
        expiration
    )
        .also {
            refreshables += it
        }
    /**
     * Posts, alert types, threads, messages, users and memberships pass extra arguments, including
     * SoftDeletable.isActive().
     */
    val posts = CachedApiTable(
        this,
        socketObservable.mapNotNull(BoardPostSocketParser),
        { rawApi.posts(session) },
        expiration,
        BoardPostTimestampRefresher,
        null,
        SoftDeletable.isActive()
    )
        .also { refreshables += it }
    val alerts = CachedApiTable(
        this,
        socketObservable.mapNotNull(AlertsMapper),
        { rawApi.alerts(session) },
        expiration
    )
        .also { refreshables += it }
    val alertTypes = CachedApiTable(
        this,
        socketObservable.mapNotNull(AlertTypesMapper),
        { rawApi.alertTypes(session) },
        expiration,
        AlertTypeNowTimestamp,
        null,
        SoftDeletable.isActive()
    )
        .also { refreshables += it }
    val alertGuidances = CachedApiTable(
        this,
        socketObservable.mapNotNull(AlertGuidancesMapper),
        { rawApi.alertGuidances(session) },
        expiration
    )
        .also { refreshables += it }
    val alertHistory = CachedApiTable(
        this,
        socketObservable.mapNotNull(AlertHistorySocketParser),
        { rawApi.alertHistory(session) },
        expiration
    )
        .also { refreshables += it }
    val threads = CachedApiTable(
        this,
        socketObservable.mapNotNull(ChatThreadSocketParser),
        { rawApi.threads(session) },
        expiration,
        ChatThreadTimestampRefresher,
        null,
        SoftDeletable.isActive()
    )
        .also { refreshables += it }
    /**
     * Messages is the only table here given a lambda in the sixth argument; it updates the
     * matching thread.
     */
    val messages = CachedApiTable(
        this,
        socketObservable.mapNotNull(ChatMessageSocketParser),
        { rawApi.messages(session) },
        expiration,
        ChatMessageTimestampRefresher,
        { message ->
            // Bump the thread's last update time when a new message arrives
            message.data?.let { data ->
                val node = threads.cached(data.thread)
                // A second lookup of the same thread node, read for its current value.
                val value = threads.cached(data.thread).value
                if (value != null) {
                    // Only a message created after the thread's lastUpdated moves the thread
                    // forward; older or equal ones change nothing.
                    value.lastUpdated?.let { lastUpdated ->
                        if (data.created.after(lastUpdated)) {
                            threads.received(value.copy(lastUpdated = data.created), node.lastUpdated)
                            // The chat icon is raised only for messages by other users that
                            // advance the thread.
                            if (data.authorId != session.userId) {
                                shouldShowChatIcon.value = true
                            }
                        }
                    } ?: run {
                        // A thread with no lastUpdated takes the message's creation time, and the
                        // chat icon is left alone.
                        threads.received(value.copy(lastUpdated = data.created), node.lastUpdated)
                    }
                } else {
                    // If the thread is not cached yet, it is requested from the threads table and
                    // its time is not bumped.
                    threads.observable(data.thread)
                }
            }
        },
        SoftDeletable.isActive()
    )
        .also { refreshables += it }
    val buildings = CachedApiTable(
        this,
        socketObservable.mapNotNull(BuildingsMapper),
        { rawApi.buildings(session) },
        expiration
    )
        .also { refreshables += it }
    val floors = CachedApiTable(
        this,
        socketObservable.mapNotNull(FloorsMapper),
        { rawApi.floors(session) },
        expiration
    )
        .also { refreshables += it }
    /**
     * rooms is added to refreshables, so refresh, clear and close reach it.
     */
    val rooms = CachedApiTable(
        this,
        socketObservable.mapNotNull(RoomSocketParser),
        { rawApi.rooms(session) },
        expiration
    )
        .also { refreshables += it }
    val users = CachedApiTable(
        this,
        socketObservable.mapNotNull(UsersMapper),
        { rawApi.users(session) },
        expiration,
        UserSoftDelete,
        null,
        SoftDeletable.isActive()
    )
        .also { refreshables += it }

    val userSchoolMembership = CachedApiTable(
        this,
        socketObservable.mapNotNull(UserSchoolMembershipSocketParser),
        { rawApi.userSchoolMemberships(session) },
        expiration,
        UserSchoolMembershipTimestampRefresher,
        null,
        SoftDeletable.isActive()
    )
        .also { refreshables += it }

    val permissionGroups = CachedApiTable(
        this,
        socketObservable.mapNotNull(GroupSocketParser),
        { rawApi.permissionGroups(session) },
        expiration
    )
        .also { refreshables += it }
    val loginActivity = CachedApiTable(
        this,
        socketObservable.mapNotNull(LoginActivitySocketParser),
        { rawApi.loginActivity(session) },
        expiration
    )
        .also { refreshables += it }
    val firebaseMessagingToken = CachedApiTable(
        this,
        socketObservable.mapNotNull(FirebaseMessagingTokenMapper),
        { rawApi.firebaseMessagingToken(session) },
        expiration
    )
        .also { refreshables += it }

    val devices = CachedApiTable(
        this,
        socketObservable.mapNotNull(DevicesMapper),
        { rawApi.devices(session) },
        expiration
    )
        .also { refreshables += it }

    val unreadThreads = CachedApiTable(
        this,
        socketObservable.mapNotNull(UnreadThreadSocketParser),
        { rawApi.unreadThreads(session) },
        expiration
    )
        .also { refreshables += it }

    /**
     * The cached alert is marked terminated only after the server call succeeds; on failure the
     * error reaches the caller and the cache is left unchanged.
     */
    fun cancelAlertWithReason(id: Long, reason: String): Single<Unit> =
        rawApi.cancelAlertWithReason(session, id, reason)
            .doOnSuccess {
                alerts.terminated(id)
            }

    /**
     * A getter, so each read asks the users table for the signed-in user's observable again.
     */
    val me get() = users.observable(session.userId)

    // When an alert ends, clear the alert state of the school's rooms and of the cleared users
    val alertCancelListener = socketObservable.mapNotNull(AlertCancelMapper).subscribeBy(
        onError = AlertCancelErrorHandler,
        onNext = { message ->
            message.data?.let { data ->
                rooms.items.values.forEach { node ->
                    val item = node.value ?: return@forEach
                    // Rooms with no school or another school keep their state.
                    val school = item.school ?: return@forEach
                    if (school != data.schoolId) return@forEach
                    // Only rooms whose cached value exists are reset; each gets safe cleared to
                    // null.
                    node.update(item.copy(safe = null))
                }
                data.usersCleared.forEach { userId ->
                    val node = users.items[userId.toLong()] ?: return@forEach
                    val value = node.value ?: return@forEach
                    node.update(value.copy(currentLocation = null))
                }
            }
        }
    )

    /**
     * Stops the alert listener and every table, then asks the socket to close, and finally stops
     * forwarding foreground changes.
     */
    fun close() {
        alertCancelListener.dispose()
        for (r in refreshables) r.close()
        // Sent after the tables have closed, so the false value goes to whatever subscribers
        // remain on the shared socket stream.
        socketShouldBeOpen.onNext(false)
        foregroundListener.dispose()
        log.i("SessionApi", "For user ${session.userId}, closing the session.  Signing off.")
    }

    /**
     * The result is sent to verifyTokenSuccess; on failure, the error's detailedMessage is
     * subscribed with logVerifyDetail and a retry handler built from this session.
     */
    private fun verifyToken() {
        rawApi.verifyToken(session, session.token)
            .subscribeBy(
                onSuccess = verifyTokenSuccess,
                onError = {
                    it.detailedMessage.subscribeBy(
                        logVerifyDetail,
                        verifyTokenRetry(this)
                    )
                }
            )
    }
}
