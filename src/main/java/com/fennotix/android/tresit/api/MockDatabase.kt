/*
 * Holds an in-memory store made of MockTables that all share one PublishSubject, plus maps of
 * login style and password keyed by user id. A subscription set up at construction reacts to alert
 * changes. A created alert gets a chat thread, an opening message and an alert history record. A
 * deleted alert gets a cancellation message posted into each linked thread, after which that
 * thread is deleted. The companion builds session tokens as the user id, an equals sign and the
 * email, and parses the id back out.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.rx.forever
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.FirebaseMessagingToken
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Group
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.model.LoginActivity
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.StartLoginResponse
import com.fennotix.android.tresit.model.UnreadThread
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserSchoolMembership
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.Date

open class MockDatabase {
    /**
     * Passed to every table below; as a PublishSubject it delivers only to subscribers present at
     * the moment of emission.
     */
    val mainSubject = PublishSubject.create<SocketMessage>()

    /**
     * Users, memberships, posts, alert types, threads and messages are built as
     * SoftDeleteMockTable but typed as MockTable.
     */
    val users: MockTable<User> = SoftDeleteMockTable<User>(mainSubject, "User")
    val userSchoolMemberships: MockTable<UserSchoolMembership> = SoftDeleteMockTable<UserSchoolMembership>(mainSubject, "UserSchoolMembership")

    val permissionGroups = MockTable<Group>(mainSubject, "Group")
    val districts = MockTable<District>(mainSubject, "District")
    val schools = MockTable<School>(mainSubject, "School")
    val posts: MockTable<BoardPost> = SoftDeleteMockTable<BoardPost>(mainSubject, "Post")
    val alerts = MockTable<Alert>(mainSubject, "Alert")
    val alertTypes: MockTable<AlertType> = SoftDeleteMockTable<AlertType>(mainSubject, "AlertType")
    val alertGuidances = MockTable<AlertGuidance>(mainSubject, "AlertGuidance")
    val alertHistory = MockTable<AlertHistory>(mainSubject, "AlertHistory")
    val threads: MockTable<ChatThread> = SoftDeleteMockTable<ChatThread>(mainSubject, "Thread")
    val messages: MockTable<ChatMessage> = SoftDeleteMockTable<ChatMessage>(mainSubject, "Message")
    val buildings = MockTable<Building>(mainSubject, "Building")
    val floors = MockTable<Floor>(mainSubject, "Floor")
    val rooms = MockTable<Room>(mainSubject, "Room")
    /**
     * These tables are var, so they can be replaced; the alert subscription in init does not touch
     * them.
     */
    var loginActivity = MockTable<LoginActivity>(mainSubject, "LoginActivity")
    var firebaseMessagingToken = MockTable<FirebaseMessagingToken>(mainSubject, "FirebaseMessagingToken")
    var devices = MockTable<Device>(mainSubject, "Device")
    var unreadThreads = MockTable<UnreadThread>(mainSubject, "UnreadThread")

    /**
     * Both maps are keyed by user id.
     */
    var userLoginStyle = HashMap<Long, StartLoginResponse>()
    var userPasswords = HashMap<Long, String>()

    init {
        alerts.signals.subscribeBy(
            onNext = {
                if(it.created){
                    // A null initiator looks up NO_ID, so user is null when there is no initiator
                    // or no match, and the message then uses an empty name.
                    val user = users.objects[it.value.initiator ?: NO_ID]
                    // The alert's name field is the key into alertTypes.
                    val type = alertTypes.objects[it.value.name ?: NO_ID]
                    // The thread points back to the alert by id, covers only the alert's school,
                    // and takes its name from the type, or null.
                    val thread = ChatThread(
                        alert = it.value.id,
                        schools = listOf(it.value.school),
                        name = type?.name
                    )
                    threads.addItem(thread)
                    // With type name "Fire Drill" and user name "Admin" the content is "Fire Drill
                    // was started by Admin"; with neither found it is " was started by ".
                    messages.addItem(ChatMessage(
                        thread = thread.id,
                        created = Date(),
                        content = "${type?.name ?: ""} was started by ${user?.name ?: ""}"
                    ))
                    // Copies the alert's fields but not its id, so the history record stands apart
                    // from the alert.
                    alertHistory.addItem(AlertHistory(
                        school = it.value.school,
                        name = it.value.name,
                        created = it.value.created,
                        initiator = it.value.initiator,
                        scoped = it.value.scoped,
                        silent = it.value.silent,
                        internal = it.value.internal,
                        pendingApproval = it.value.pendingApproval
                    ))
                } else if(it.deleted){
                    // filter builds a new list first, so deleting threads inside forEach does not
                    // change the collection being walked; inside forEach, it is the thread, not
                    // the signal.
                    threads.objects.values.filter { thread -> thread.alert != null && thread.alert == it.value.id }.forEach {
                        messages.addItem(ChatMessage(
                            thread = it.id,
                            content = "Alert was cancelled.",
                            created = Date()
                        ))
                        // The cancellation message is added before its thread is deleted.
                        threads.deleteItem(it)
                    }
                }
            }
        ).forever()

    }

    companion object {
        fun getId(token: String): Long {
            return token.substringBefore('=').toLong()
        }

        fun makeSession(user: User): Session {
            // Builds the token format that getId reads back, paired with the same user id.
            return Session(user.id.toString() + "=" + user.email, user.id)
        }
    }
}
