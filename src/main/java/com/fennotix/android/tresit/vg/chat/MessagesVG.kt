/*
 * Builds the messages screen, listing the newest alert thread, recent group threads and recent
 * one-to-one threads from the session's thread API, each narrowed by the optional school filter.
 * Each list is a chain of observable properties from session.threads that is mapped, flattened,
 * shared and then bound to a list view. A tapped thread goes through cellXmlRootClick: it is
 * pushed onto the main stack, or, when the layout has a chat subview, it sets selectedThread,
 * which drives the nested chatSubstack. The selectedThread, chatSubstack and firstStartup fields
 * outlive a single generate call, so the first-startup auto-selection runs at most once per
 * instance. Each generate call also reads a last-read timestamp from shared preferences and then
 * overwrites it with the current time.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import android.widget.TextView

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.share
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.toJsonString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.displayMetrics
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.geometry.toGFloat
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.CacheEdge
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.MessagesXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.util.flatMapNotNull2
import com.fennotix.android.tresit.vg.DialogWrapperVG

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.Single

import java.util.Date

import kotlin.ranges.coerceAtLeast

/**
 * The dialog stack receives pop-ups such as the full group list, the contact picker and thread
 * options, while the stack parameter receives full-screen conversation pushes.
 */
class MessagesVG(
    val dialog: ObservableStack<ViewGenerator>,
    val schoolFilter: ObservableProperty<School?>,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    val filter: MutableObservableProperty<String> = StandardObservableProperty("")
    /**
     * This is a one-shot fetch of all threads, newest first, and it is used only on first startup
     * to choose the conversation that opens in split view.
     */
    val threads = session.threads.getList(sort = ChatThread.mostRecent)
    /**
     * In split view, each emission of this cache invalidates the messages loader so the lists
     * reload.
     */
    val alerts: CacheEdge<Alert> = session.alerts.observableList()
    /**
     * Up to 100 alert threads are requested but only the first (newest) is kept, so the list holds
     * zero or one thread, and a null result becomes an empty list.
     */
    val alertThreads: ObservableProperty<List<ChatThread>> = session.threads.observableList(ChatThread.isAlertThread(), ChatThread.mostRecent, limit = 100)
        .map { listOfNotNull(it?.firstOrNull()) }

    /**
     * With a school, the group filter is combined with that school's id, and without one only the
     * group filter applies. The result is trimmed to count again and a null list becomes empty.
     */
    fun recentGroupThreads(school: School?, count: Int): ObservableProperty<List<ChatThread>> =
        session.threads.observableList(
            school?.id?.let{ ApiFilter.all(ChatThread.isGroupThread(), ChatThread.forSchool(it)) }
                ?: ChatThread.isGroupThread(),
            ChatThread.mostRecent,
            limit = count
        )
            .map { it.orEmpty().take(count) }

    /**
     * The first participant who is not the current user is resolved to a User. Threads with no
     * other participant, and users that resolve to null, are dropped, so fewer than count rows can
     * result. For example, three threads where one has only the current user give at most two
     * pairs.
     */
    fun recentUserThreads(school: School?, count: Int) =
        session.threads.observableList(
            school?.id?.let{ ApiFilter.all(ChatThread.isUserThread(), ChatThread.forSchool(it)) }
                ?: ChatThread.isUserThread(),
            ChatThread.mostRecent,
            limit = count
        )
            .flatMapNotNull2 { threads ->
                // Pair each thread with the other participant's user
                threads.mapNotNull { thread ->
                    thread.userIds.firstOrNull { it != session.session.userId }
                        ?.let { session.users.observable(it) }
                        ?.map { user -> user?.let { ChatThreadWithUser(thread, it) } }
                }.combined().map { it.filterNotNull() }
            }
            .map { it?.take(count) }
            .flatMapNotNull { ConstantObservableProperty(it) }

    /**
     * The default constructor makes the placeholder item that the contacts list binding needs.
     */
    class ChatThreadWithUser(var chatThread: ChatThread? = null, var user: User = User(email = ""))

    override val title: String
        get() = "Messages"

    override fun generate(dependency: ActivityAccess): View {
        val xml = MessagesXml()
        val root = xml.setup(dependency)
        logVG(this, session)

        // Because firstStartup is a field, this subscription is made once per instance. It is held
        // forever rather than tied to the view, so its post can still run after this view is gone.
        if (firstStartup) {
            firstStartup = false
            threads.subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { threads ->
                    post {
                        // In split view, open the most recent conversation right away
                        if (xml.chatSubview != null) {
                            threads.firstOrNull()?.let { selectedThread.value = it.id }
                        }
                    }
                }
            ).forever()
        }

        // Ids above zero open that conversation in the substack, and the initial -1 or any id of
        // zero or less shows the placeholder. The subscription is disposed when the view is
        // removed.
        xml.chatSubview?.apply {
            selectedThread.observable.subscribeBy(
                onError = { it.printStackTrace() },
                onComplete = {},
                onNext = { boxed ->
                    val threadId = boxed.value
                    if (threadId > 0L) {
                        chatSubstack.reset(
                            ConversationDetailVG(
                                dialog = dialog,
                                session = session,
                                threadId = threadId,
                                schoolFilter = schoolFilter,
                                stack = stack
                            )
                        )
                    } else {
                        chatSubstack.reset(PlaceholderSelectConversationVG())
                    }
                }
            )
                .until(removed)
            bindStack(dependency, chatSubstack)
        }
        // This block runs only in split view and is disposed together with the loader.
        xml.chatSubview?.apply {
            alerts.observable.subscribeBy(
                onError = { it.printStackTrace() },
                onComplete = {},
                onNext = { xml.messagesLoader.invalidate() }
            )
                .until(xml.messagesLoader.removed)
        }

        // Time the messages were last viewed; defaults to now on first view
        val lastReadPref = "com.fennotix.android.tresit.vg.chat.MessagesVG.lastRead"
        // The stored value is a JSON long. A missing or unparsable value falls back to the current
        // time.
        val lastReadStamp = Preferences.sharedPreferences.getString(lastReadPref, null)?.let {
            try {
                val value = HttpClient.mapper.readValue<Long>(it, object : TypeReference<Long>() {})
                value
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: System.currentTimeMillis()
        // The stored value is overwritten right after the read, so the next generate call sees
        // this visit's time. Here the stamp is only logged.
        Preferences.sharedPreferences.edit().putString(lastReadPref, System.currentTimeMillis().toJsonString()).apply()
        log.i("ChatVG", "lastReadStamp: " + Date(lastReadStamp))

        // Number of rows that fit on screen below the fixed header area
        val maxRecentThreads = ((dependency.displayMetrics.heightPixels.toGFloat() / dependency.displayMetrics.density - 312f) / 42f).toInt()

        // Sharing lets the loading binding and the list binding use one upstream subscription.
        val groupThreads = schoolFilter.flatMap { recentGroupThreads(it, 3) }.share()
        // Three rows go to groups. With 11 rows the contacts list gets 8, and a short screen
        // giving 4 rows would give 1, which is raised to 3.
        val userThreads = schoolFilter.flatMap { recentUserThreads(it, (maxRecentThreads - 3).coerceAtLeast(3)) }.map { it.orEmpty() }.share()

        xml.messagesLoader.bindLoading(ConstantObservableProperty(false))
        // The loading state holds while all three lists are empty and the thread list has not
        // loaded yet, so an account with no threads sees the empty lists once it has.
        xml.messagesLoader.bindLoading(
            listOf(
                alertThreads.map { it.isNotEmpty() },
                groupThreads.map { it?.isNotEmpty() == true },
                userThreads.map { it?.isNotEmpty() == true },
                session.threads.observableList(sort = ChatThread.mostRecent).map { it != null }
            ).combined { it.all { !it } }
        )

        // The header shows only while an alert thread exists.
        xml.alertsHeader.bindExists(alertThreads.map { it.isNotEmpty() })
        // Each cell passes the split-view flag so a tap either selects the thread in the substack
        // or pushes it onto the stack.
        xml.alerts.bind(alertThreads.map { it }, ChatThread()) { thread ->
            TextView(dependency.context).apply {
                bindString(thread.map { it.name })
                onClick { cellXmlRootClick(thread.value.id, thread.value.name, xml.chatSubview != null) }
            }
        }
        xml.groups.bind(groupThreads.map { it.orEmpty() }, ChatThread()) { thread ->
            TextView(dependency.context).apply {
                bindString(thread.map { it.name })
                onClick { cellXmlRootClick(thread.value.id, thread.value.name, xml.chatSubview != null) }
            }
        }
        xml.groupsMore.onClick { groupsMoreClick(xml.chatSubview != null) }
        // Only pairs with a thread are shown, which keeps placeholder items out of the list.
        xml.contacts.bind(userThreads.map { it.filter { it.chatThread != null } }, ChatThreadWithUser()) { thread ->
            TextView(dependency.context).apply {
                bindString(thread.map(ChatThreadUserName))
                onClick {
                    thread.value.chatThread?.let { cellXmlRootClick(it.id, it.name, xml.chatSubview != null) }
                }
            }
        }
        xml.contactsMore.onClick { contactsMoreClick(xml.chatSubview != null) }

        return root
    }

    /**
     * A thread picked from the full group list is opened the same way as a tapped cell, using the
     * mode captured at click time.
     */
    fun groupsMoreClick(substackMode: Boolean) {
        dialog.push(
            DialogWrapperVG(
                ConversationAllVG(
                    dialog = dialog,
                    onComplete = { cellXmlRootClick(it.id, it.name, substackMode) },
                    schoolFilter = schoolFilter,
                    session = session
                ),
                dialog
            )
        )
    }

    /**
     * Nothing happens when the current user is not loaded or lacks permissionCreateConversation.
     * Otherwise an existing thread holding exactly the current user and the chosen user is reused,
     * and if none exists one is created. That thread is then opened, and errors are shown by
     * callDisplayingError.
     */
    fun contactsMoreClick(substackMode: Boolean) {
        dialog.push(
            DialogWrapperVG(
                ContactsVG(
                    onSelected = { user, busy ->
                        session.me.value
                            ?.takeIf { it.permissionCreateConversation }
                            ?.apply {
                                val userIds = listOf(
                                    session.session.userId,
                                    user.id
                                )
                                session.threads.getList(
                                    ChatThread.exactlyUsers(userIds)
                                )
                                    .flatMap {
                                        // The first matching thread is reused; an empty result
                                        // posts a new two-person thread.
                                        it.firstOrNull()
                                            ?.let { Single.just(it) }
                                            ?: session.threads.post(
                                                ChatThread(
                                                    userIds = userIds
                                                )
                                            )
                                    }
                                    .callDisplayingError {
                                        cellXmlRootClick(it.id, it.name.orEmpty(), substackMode)
                                    }
                            }
                    },
                    schoolFilter = schoolFilter,
                    session = session
                ),
                dialog
            )
        )
    }

    /**
     * In substack mode only the id changes, and the selectedThread observer in generate swaps the
     * detail view. Otherwise a new detail view carrying the name is pushed.
     */
    fun cellXmlRootClick(threadId: Long, threadName: String?, substackMode: Boolean) {
        if (substackMode) {
            selectedThread.value = threadId
        } else {
            stack.push(
                ConversationDetailVG(
                    dialog = dialog,
                    session = session,
                    threadId = threadId,
                    threadName = threadName,
                    schoolFilter = schoolFilter,
                    stack = stack
                )

            )
        }
    }

    /**
     * This opens the options for the given thread on the dialog stack.
     */
    fun cellXmlMoreClick(thread: ChatThread) {
        dialog.push(
            ConversationOptionsVG(
                dialog = dialog,
                session = session,
                threadId = thread.id,
                schoolFilter = schoolFilter,
                stack = stack
            )
        )
    }

    /**
     * The value -1 means no conversation is selected, and the observer treats any value of zero or
     * less the same way.
     */
    val selectedThread = StandardObservableProperty(-1L)
    /**
     * This is the nested stack bound into the chat subview, and only split view uses it.
     */
    val chatSubstack = ObservableStack<ViewGenerator>()
    /**
     * This is cleared on the first generate call so the auto-select subscription is not made
     * again.
     */
    var firstStartup = true
}
