/*
 * Implements Api entirely in memory on top of a MockDatabase, so every call answers at once
 * without any network traffic. Most methods either return fixed values wrapped in an RxJava Single
 * or Observable, or read and write the database's tables. The database comes from getDatabase,
 * which creates a MockDatabasePreFilled on first use unless one was passed to the constructor, and
 * all later calls share that instance. Table accessors wrap the shared tables, and the detailed
 * queries join rows from several tables before handing them to filterQuery. Socket streams are the
 * database's mainSubject, and setting socketActive to false makes them fail.
 */
package com.fennotix.android.tresit.api

import android.net.Uri
import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpPhase
import com.lightningkite.butterfly.net.HttpProgress
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.toJsonString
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
import com.fennotix.android.tresit.model.NO_ID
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
import java.util.Date

class MockApi(var _database: MockDatabase? = null) : Api {
    /**
     * Only a database handed to the constructor gets this logging subscription; one created later
     * by getDatabase is never subscribed here.
     */
    init {
        _database?.mainSubject?.subscribe { log.d("MockApi", "Socket emitted $it") }?.forever()
    }
    /**
     * Starts true; getSocket maps each of its values, so setting it false makes the socket stream
     * fail.
     */
    val socketActive = StandardObservableProperty<Boolean>(true)
    /**
     * Creates the prefilled database on the first call only; every later call and every table
     * accessor gets that same instance.
     */
    fun getDatabase(): MockDatabase {
        if (_database == null) {
            _database = MockDatabasePreFilled()
        }
        return _database!!
    }

    override fun getSocket(session: Session, sessionApi: SessionApi): Observable<Observable<SocketMessage>> {
        // Each value of socketActive becomes one inner stream. A false value throws inside map,
        // which RxJava turns into an onError that ends the outer Observable, so a caller has to
        // resubscribe to connect again.
        return socketActive.observableNN.map {
            if (!it) {
                log.d("MockApi", "Asked to fail a socket connection")
                throw Exception("Socket failed to connect")
            }
            // All sockets hand out the same mainSubject, so every subscriber sees the same
            // messages.
            getDatabase().mainSubject
        }
    }
    override fun checkIsOkBuild(
        version: String
    ): Single<Boolean> {
        // Any version string is accepted as a valid build.
        return Single.just(true)
    }

    override fun createOffsite(
        session: Session,
        id: String
    ): Single<OffsiteResponse> {
        // The offsite response and the alert id below are fixed values, whatever id is passed.
        return Single.just(OffsiteResponse(100))
    }
    override fun getAlertId(
        session: Session,
        id: String
    ): Single<AlertHistoryIdResponse> {
        return Single.just(AlertHistoryIdResponse("100"))
    }
    /**
     * Any token passes verification.
     */
    override fun verifyToken(
        session: Session,
        token: String
    ): Single<Unit> {
        return Single.just(Unit)
    }
    override fun startLogin(email: String): Single<StartLoginResponse> {
        // The counter is logged before it is incremented: with totalRequestsMade at 4 this logs
        // Request #4 and leaves the counter at 5.
        log.d("MockApi", "Request #${totalRequestsMade} to startLogin")
        totalRequestsMade++
        val user = getDatabase().users.objects.values.find { it.email == email }
            ?: return Single.error(IllegalArgumentException("User does not exist"))
        // An unknown email has already returned an IllegalArgumentException as an error of the
        // Single, not as a thrown exception. A known user with no entry in userLoginStyle gets a
        // default StartLoginResponse.
        return Single.just(
            getDatabase().userLoginStyle[user.id]
                ?: StartLoginResponse()
        )
    }
    /**
     * Always fails, so any Clever sign-in flow ends in the error branch.
     */
    override fun cleverUrl(): Single<StartLoginResponse> {
        log.d("MockApi", "Request #${totalRequestsMade} to cleverUrl")
        totalRequestsMade++
        return Single.error(IllegalArgumentException("No Clever URL exists for mock."))
    }
    override fun passwordLogin(
        email: String,
        password: String
    ): Single<Session> {
        log.d("MockApi", "Request #${totalRequestsMade} to passwordLogin")
        totalRequestsMade++
        val user = getDatabase().users.objects.values.find { it.email == email }
            ?: return Single.error(IllegalArgumentException("User does not exist"))
        // A user with no stored password looks up null here, which never equals the given String,
        // so that login fails as an incorrect password.
        if (password != getDatabase().userPasswords[user.id])
            return Single.error(IllegalArgumentException("Incorrect password"))
        // The session is built from the user found by email, so its userId is that user's database
        // id.
        return Single.just(MockDatabase.makeSession(user))
    }

    /**
     * Nothing is sent: the matching user's stored password is overwritten with the literal reset,
     * so a later passwordLogin with that value succeeds.
     */
    override fun forgotPassword(
        email: String
    ): Single<Unit> {
        log.d("MockApi", "Request #${totalRequestsMade} to forgotPassword")
        totalRequestsMade++
        val user = getDatabase().users.objects.values.find { it.email == email }
            ?: return Single.error(IllegalArgumentException("User does not exist"))
        (getDatabase().userPasswords as MutableMap<Long, String>)[user.id] = "reset"
        return Single.just(Unit)
    }
    override fun changePassword(
        session: Session,
        password: String
    ): Single<Unit> {
        log.d("MockApi", "Request #${totalRequestsMade} to changePassword")
        totalRequestsMade++
        (getDatabase().userPasswords as MutableMap<Long, String>)[session.userId] = password
        return Single.just(Unit)
    }
    /**
     * Firebase token calls accept any token and store nothing.
     */
    override fun clearFirebaseToken(
        session: Session,
        token: FirebaseMessagingToken
    ): Single<Unit> {
        return Single.just(Unit)
    }

    override fun postFirebaseToken(
        session: Session,
        token: FirebaseMessagingToken
    ): Single<Unit> {
        return Single.just(Unit)
    }

    /**
     * Every argument is ignored and no alert is created.
     */
    override fun requestAdminAlert(
        session : Session,
        schoolId : Int,
        name : Int,
        created : String,
        initiator : Int,
        policeStatus: String,
        scoped: Boolean,
        silent: Boolean,
        internal: Boolean,
        description: String
    ): Single<Unit> {
        return Single.just(Unit)
    }

    override fun stats(
        session: Session
    ): Single<Stats> {
        log.d("MockApi", "Request #${totalRequestsMade} to stats")
        // Stats are scoped to the schools the session user belongs to, derived from the membership
        // table.
        totalRequestsMade++

        val userSchools = getDatabase().userSchoolMemberships.objects
            .filter { it.value.user == session.userId }.let { it.keys.zip(it.values) }
        // One school id per membership of this user; a user in no school gives an empty list, so
        // every scoped figure below starts from nothing.
        val schools = userSchools.map { it.second.school }
        val relevantUsers = getDatabase().userSchoolMemberships.objects
            .filter {
                schools.contains(it.value.school)
            }.let { it.keys.zip(it.values) }
            .distinctBy { it.second.user }
        // alerts_this_month counts every history entry at those schools; the shown code applies no
        // date filter.
        val relevantAlerts = getDatabase().alertHistory.objects
            .filter {
                schools.contains(it.value.school)
            }.let { it.keys.zip(it.values) }
            .map { it.second }
            .also {
                // Counts per alert type; not part of the result
                it.groupBy { it.name }.mapValues { it.value.size }
            }
        // most_used_alert is not computed from usage: it is the name of the alert type with id 1,
        // or Not Named when that type is missing or has no name.
        val mainAlert = getDatabase().alertTypes.objects.values.find { it.id == 1L }
        // Ids of threads that touch at least one of the user's schools and are tied to an alert.
        val threadsForAlerts = getDatabase().threads.objects.values.filter {
            it.schools.any {
                schools.contains(
                    it
                )
            } &&
                    it.alert != null
        }.map { it.id }
        // Messages in those threads divided by the number of history entries: 6 messages and 4
        // entries give 6f / 4 = 1.5. The division is on Float, so with no entries it yields NaN or
        // Infinity instead of throwing.
        val messageSent = getDatabase().messages.objects.values.filter {
            threadsForAlerts.contains(
                it.thread
            )
        }
            .let { it.size.toFloat() / relevantAlerts.size }
        // total_users and total_alert_types count whole tables, not just the user's schools.
        return Single.just(
            Stats(
                total_users = getDatabase().users.objects.size,
                alerts_this_month = relevantAlerts.size,
                most_used_alert = mainAlert?.name ?: "Not Named",
                total_alert_types = getDatabase().alertTypes.objects.size,
                avg_mess_per_alert = messageSent
            )
        )
    }
    /**
     * The user lookup and the !! run inside the Single, so a token whose id has no user reaches
     * the caller as a NullPointerException error of the Single.
     */
    override fun refreshSession(token: String): Single<Session> {
        // fromCallable defers the lookup until subscription, so each subscriber repeats it against
        // the database as it is then.
        return Single.fromCallable {
            MockDatabase.makeSession(
                getDatabase().users.objects[MockDatabase.getId(
                    token
                )]!!
            )
        }
    }
    override fun cancelAlertWithReason(
        session: Session,
        id: Long,
        reason: String
    ): Single<Unit> {
        // The history row is copied from the live alert, so it has to be written before the delete
        // below. If no alert has this id, nothing is recorded but the delete is still called.
        getDatabase().alerts.objects[id]?.also {
            // cancelled is the current time and canceller the session's user; pendingApproval is
            // copied while requiresAdminApproval is always false in the record.
            getDatabase().alertHistory.addItem(
                AlertHistory(
                    id = NO_ID,
                    school = it.school,
                    name = it.name,
                    created = it.created,
                    cancelled = Date(),
                    initiator = it.initiator,
                    canceller = session.userId,
                    lastPoliceStatus = it.policeStatus,
                    scoped = it.scoped,
                    silent = it.silent,
                    internal = it.internal,
                    pendingApproval = it.pendingApproval,
                    requiresAdminApproval = false,
                    cancelReason = reason
                )
            )
        }
        getDatabase().alerts.deleteItemById(id)
        return Single.just(Unit)
    }

    /**
     * The three upload calls ignore the file and answer with the alert type as currently stored,
     * read through the same table accessor the app uses.
     */
    override fun uploadAlertIcon(
        session: Session, id: Long, image: Image
    ): Single<AlertType> {
        return alertTypes(session).get(id)
    }

    override fun uploadAlertMp3(session: Session, id: Long, uri: Uri): Single<AlertType> {
        return alertTypes(session).get(id)
    }

    override fun uploadAlertOgg(session: Session, id: Long, uri: Uri): Single<AlertType> {
        return alertTypes(session).get(id)
    }

    override fun uploadAttachment(session: Session, uri: Uri, fileName: String, type: String): Observable<HttpProgress<ChatAttachment>> {
        // Reports completion in one Done event carrying an empty ChatAttachment; no intermediate
        // progress is emitted.
        return Observable.just(
            HttpProgress(
                phase = HttpPhase.Done,
                response = ChatAttachment()
            )
        )
    }

    /**
     * Binding has no effect on stored messages.
     */
    override fun bindAttachments(session: Session, message: Long, attachments: List<Long>): Single<Unit> {
        return Single.just(Unit)
    }

    override fun updateGoogleMap(session: Session, site: Long, campus: CampusGeoShape): Single<Unit> {
        // The campus shape is only printed to standard output as JSON; nothing is stored.
        println(campus.toJsonString())
        return Single.just(Unit)
    }
    /**
     * Each accessor builds a new wrapper per call around the shared database table, so writes
     * through one wrapper are seen by every other wrapper and by the detailed queries below.
     */
    override fun schools(session: Session): ApiTable<School> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().schools
        )

    override fun districts(session: Session): ApiTable<District> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().districts
        )

    override fun posts(session: Session): ApiTable<BoardPost> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().posts
        )

    override fun alerts(session: Session): ApiTable<Alert> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().alerts
        )

    override fun alertTypes(session: Session): ApiTable<AlertType> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().alertTypes
        )

    override fun alertGuidances(session: Session): ApiTable<AlertGuidance> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().alertGuidances
        )

    override fun alertHistory(session: Session): ApiTable<AlertHistory> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().alertHistory
        )

    /**
     * Threads, messages and users use ThreadTable, MessagesTable and UserTable instead of
     * MockApiTable, with the same arguments.
     */
    override fun threads(session: Session): ApiTable<ChatThread> =
        ThreadTable(session,
            getDatabase(),
            getDatabase().threads
        )

    override fun messages(session: Session): ApiTable<ChatMessage> =
        MessagesTable(
            session,
            getDatabase(),
            getDatabase().messages
        )

    override fun buildings(session: Session): ApiTable<Building> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().buildings
        )

    override fun floors(session: Session): ApiTable<Floor> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().floors
        )

    override fun rooms(session: Session): ApiTable<Room> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().rooms
        )

    override fun users(session: Session): ApiTable<User> =
        UserTable(session,
            getDatabase(),
            getDatabase().users
        )

    override fun userSchoolMemberships(session: Session): ApiTable<UserSchoolMembership> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().userSchoolMemberships
        )

    override fun permissionGroups(session: Session): ApiTable<Group> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().permissionGroups
        )

    override fun loginActivity(session: Session): ApiTable<LoginActivity> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().loginActivity
        )

    override fun firebaseMessagingToken(session: Session): ApiTable<FirebaseMessagingToken> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().firebaseMessagingToken
        )

    override fun devices(session: Session): ApiTable<Device> =
        MockApiTable(
            session,
            getDatabase(),
            getDatabase().devices
        )

    override fun unreadThreads(session: Session): ApiTable<UnreadThread> = MockApiTable(
        session,
        getDatabase(),
        getDatabase().unreadThreads
    )

    /**
     * The log details are discarded.
     */
    override fun postLog(session: Session, details: String): Single<Unit> {
        return Single.just(Unit)
    }

    override fun usersDetailed(
        session: Session,
        query: ApiPartialQuery<UserDetailed>
    ): Single<List<UserDetailed>> {
        // Deleted users are listed only when the requesting user exists and has
        // permissionCanViewDeleted; an unknown session user counts as false.
        val users = getDatabase()
            .users.asList(includeDeleted = getDatabase().users.objects[session.userId]?.permissionCanViewDeleted == true)
            .map { user ->
                val schools = getDatabase()
                        .userSchoolMemberships.objects.values
                        .filter { it.user == user.id }
                    .map { it.school }
                // The school name comes from the first membership only, while schools.size counts
                // them all: a user in three schools gets the first school's name and a count of 3.
                // With no memberships the lookup key is NO_ID.
                val school = getDatabase().schools.objects[schools.firstOrNull() ?: NO_ID]?.name
                // Sorted ascending by createdAt and the last entry taken, so this is the newest
                // login, or null when the user has none.
                val lastLogin = getDatabase().loginActivity.objects.values.filter {
                    it.user == user.id
                }.sortedBy { it.createdAt }.lastOrNull()?.createdAt
                // Arguments are positional, so their order must match the UserDetailed
                // constructor; the list argument is always empty and the last one always null.
                UserDetailed(
                    user.id,
                    user.deleted,
                    user.email,
                    user.firstName,
                    user.lastName,
                    user.isStaff,
                    user.currentLocation,
                    user.cellPhone,
                    user.lastAnswerUpdate,
                    user.permissions,
                    user.groups,
                    user.password,
                    user.confirmPassword,
                    listOf(),
                    school,
                    schools.size,
                    lastLogin,
                    null
                )
            }

        // The query filters only after every user has been expanded, so the joins above run for
        // each row even when the query keeps few of them.
        return Single.just(filterQuery(
            items = users,
            database = getDatabase(),
            query = query
        ))
    }


    /**
     * Admin alert history and thread lookups by id always answer with empty lists.
     */
    override fun getAdminAlertHistory(
        session: Session,
        query: String
    ): Single<List<AdminRequestHistory>> {
            return Single.just(listOf())
    }

    override fun getThreadId(session: Session, id: String): Single<List<ChatThread>> {
        return Single.just(listOf())
    }
    override fun alertHistoryDetailed(
        session: Session,
        query: ApiPartialQuery<AlertHistoryDetailed>
    ): Single<List<AlertHistoryDetailed>> {
        // Deleted rows follow the same permission rule as usersDetailed. Each row is joined with
        // its alert type through name and with its initiator and canceller users; a missing
        // reference leaves the matching fields null rather than dropping the row.
        return Single.just(
            filterQuery(
                items = getDatabase()
                    .alertHistory.asList(includeDeleted = getDatabase().users.objects[session.userId]?.permissionCanViewDeleted == true)
                    .map { alertHistory ->
                        val alertType = alertHistory.name?.let { getDatabase()
                            .alertTypes.objects[it] }
                        val initiator = alertHistory.initiator?.let { getDatabase()
                            .users.objects[it] }
                        val canceller = alertHistory.canceller?.let { getDatabase()
                            .users.objects[it] }
                        AlertHistoryDetailed(
                            id = alertHistory.id,
                            school = alertHistory.school,
                            name = alertHistory.name,
                            created = alertHistory.created,
                            cancelled = alertHistory.cancelled,
                            initiator = alertHistory.initiator,
                            canceller = alertHistory.canceller,
                            lastPoliceStatus = alertHistory.lastPoliceStatus,
                            scoped = alertHistory.scoped,
                            silent = alertHistory.silent,
                            internal = alertHistory.internal,
                            pendingApproval = alertHistory.pendingApproval,
                            requiresAdminApproval = alertHistory.requiresAdminApproval,
                            cancelReason = alertHistory.cancelReason,
                            alertTypeName = alertType?.name,
                            alertTypeIcon = alertType?.icon,
                            siteName = getDatabase().schools.objects[alertHistory.school]?.name,
                            cancellerFirstName = canceller?.firstName,
                            cancellerLastName = canceller?.lastName,
                            initiatorFirstName = initiator?.firstName,
                            initiatorLastName = initiator?.lastName
                        )
                    },
                database = getDatabase(),
                query = query
            )
        )
    }

    override fun messagesDetailed(
        session: Session,
        query: ApiPartialQuery<ChatMessageDetailed>
    ): Single<List<ChatMessageDetailed>> {
        return Single.just(
            filterQuery(
                items = getDatabase()
                    .messages.asList(includeDeleted = getDatabase().users.objects[session.userId]?.permissionCanViewDeleted == true)
                    .map { message ->
                        val user = message.authorId?.let { getDatabase().users.objects[it] }
                        // Chain of lookups: message to thread, thread to alert, alert to alert
                        // type, alert type to school.
                        val thread = getDatabase().threads.objects[message.thread]
                        // The alert is looked up by the thread's alert id
                        val alert = thread?.alert?.let { getDatabase().alerts.objects[it] }
                        // The alert type key is the alert's name field. Each missing link falls
                        // back to NO_ID as the key, which leaves the rest of the chain empty.
                        val alertType = getDatabase().alertTypes.objects[alert?.name ?: NO_ID]
                        // siteName comes from the alert type's school, not from the thread or the
                        // alert.
                        val school = getDatabase().schools.objects[alertType?.school ?: NO_ID]
                        // fromOldChat is false for every message built here.
                        ChatMessageDetailed(
                            id = message.id,
                            deleted = message.deleted,
                            thread = message.thread,
                            authorId = message.authorId,
                            created = message.created,
                            content = message.content,
                            timestamp = message.timestamp,
                            deletedReason = message.deletedReason,
                            attachmentsDeep = message.attachmentsDeep,
                            userFirstName = user?.firstName,
                            userLastName = user?.lastName,
                            alertTypeName = alertType?.name,
                            alertTypeIcon = alertType?.icon,
                            siteName = school?.name,
                            fromOldChat = false
                        )
                    },
                database = getDatabase(),
                query = query
            )
        )
    }

    override fun threadsDetailed(
        session: Session,
        query: ApiPartialQuery<ChatThreadDetailed>
    ): Single<List<ChatThreadDetailed>> {
        return Single.just(
            filterQuery(
                items = getDatabase()
                    .threads.asList(includeDeleted = getDatabase().users.objects[session.userId]?.permissionCanViewDeleted == true)
                    .map { thread ->
                        val alert = getDatabase().alerts.objects[thread.alert ?: NO_ID]
                        // Only the icon is derived, through the thread's alert and that alert's
                        // type; every other field is copied from the thread as stored.
                        val alertType = getDatabase().alertTypes.objects[alert?.name ?: NO_ID]
                        ChatThreadDetailed(
                            id = thread.id,
                            deleted = thread.deleted,
                            name = thread.name,
                            created = thread.created,
                            userIds = thread.userIds,
                            schools = thread.schools,
                            alert = thread.alert,
                            lastUpdated = thread.lastUpdated,
                            userNames = thread.userNames,
                            schoolNames = thread.schoolNames,
                            alertTypeIcon = alertType?.icon,
                            associatedSchools = thread.associatedSchools
                        )
                    },
                database = getDatabase(),
                query = query
            )
        )
    }

    /**
     * The email is accepted and not stored.
     */
    override fun submitContactEmail(email: String): Single<Unit> {
        return Single.just(Unit)
    }

    /**
     * The approval list is always empty, and submitAdminApproval below accepts any status without
     * changing data.
     */
    override fun adminApproval(session: Session, schoolId: String): Single<List<AdminApprovalListResponse>> {
        return Single.just(listOf())
    }

    override fun submitAdminApproval(
        session: Session,
        status: String,
        alertId: Int
    ): Single<Unit> {
        return Single.just(Unit)
    }

    /**
     * Both responses are default-constructed, whatever user or session is passed.
     */
    override fun getRegisteredDevice(
        session: Session,
        userId: Int
    ): Single<RegisteredDevice> {
        return Single.just(RegisteredDevice())
    }

    override fun checkAlertLocation(session: Session): Single<CheckAlertLocationResponse> {
        return Single.just(CheckAlertLocationResponse())
    }

    override fun startGroupAlert(
        session: Session,
        request: Alert
    ): Single<Alert> {
        // The request is ignored: the returned alert has NO_ID as id and school, and nothing is
        // added to the alerts table.
        return Single.just(Alert(id = NO_ID, school = NO_ID))
    }
}
