/*
 * Shows one alert history entry in read-only form. The init block fetches the history record and
 * then, together, its school, alert type, initiator and canceller, writing each into an observable
 * property that generate binds to the layout. A second chain resolves the history id to an alert
 * id and then to a chat thread, and builds a filtered message list for that thread. That reply can
 * arrive before or after generate runs, so the result is kept in loadedThread and bound by
 * whichever of the two happens second. The back button pops this screen off the shared stack.
 */
package com.fennotix.android.tresit.vg.admin

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindMulti
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.setReverseDirection
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.rx.zip
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertHistoryDetailXml
import com.fennotix.android.tresit.layouts.ComponentChatAlertXml
import com.fennotix.android.tresit.layouts.ComponentChatAttachmentXml
import com.fennotix.android.tresit.layouts.ComponentChatMessageXml
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import java.util.Date

class AlertHistoryDetailVG(
    val historyId : Long,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>,
    val cancelledDate: Date?,
    val cancellerName: String
) : ViewGenerator() {

    /**
     * Null until the first fetch in init succeeds; every binding that reads it falls back to "--"
     * while it is null.
     */
    val history: MutableObservableProperty<AlertHistory?> = StandardObservableProperty(null)
    val school: MutableObservableProperty<School?> = StandardObservableProperty(null)
    val alertType: MutableObservableProperty<AlertType?> = StandardObservableProperty(null)
    val startUser: MutableObservableProperty<User?> = StandardObservableProperty(null)
    val endUser: MutableObservableProperty<User?> = StandardObservableProperty(null)
    /**
     * Assigned only in generate; getThread checks ::xml.isInitialized because its network reply
     * can arrive before any view exists.
     */
    lateinit var xml: AlertHistoryDetailXml
    lateinit var dependency: ActivityAccess
    /**
     * Thread id paired with its filtered message list, kept so that generate can bind a thread
     * that loaded earlier; stays null until getThread finds a thread.
     */
    private var loadedThread: Pair<Long, ObservableProperty<List<ChatMessage>>>? = null

    init {
        session.alertHistory.get(historyId)
            .flatMap {
                history.value = it
                // Only look up the related records that this history entry actually references
                val nextItems = ArrayList<Single<Unit>>()
                // The school is requested every time, while alert type, initiator and canceller
                // are added only when the record sets them.
                nextItems.add(session.schools.get(it.school).map { school.value = it })
                it.name?.let { name -> nextItems.add(session.alertTypes.get(name).map { alertType.value = it }) }
                it.initiator?.let { initiator -> nextItems.add(session.users.get(initiator).map { startUser.value = it }) }
                it.canceller?.let { canceller -> nextItems.add(session.users.get(canceller).map { endUser.value = it }) }
                // Started as a side effect outside the zipped Single, so the history fields do not
                // wait for the thread, and its errors go to its own handlers rather than to
                // callDisplayingError.
                getAlertId(it.id)
                // The zip succeeds only when every lookup succeeds, but each map has already
                // stored its value as its reply came in.
                nextItems.zip()
            }
            .callDisplayingError()
    }

    override fun generate(dependency: ActivityAccess): View {
        xml = AlertHistoryDetailXml()
        val view = xml.setup(dependency)
        this.dependency = dependency
        logVG(this, session)
        // If getThread finished before this view was built, bind the stored thread now; otherwise
        // getThread binds it when its reply arrives.
        loadedThread?.let { showThreadList(it.first, it.second) }
        xml.alertType.bindString(alertType.map { it?.name ?: "--" })
        xml.site.bindString(school.map { it?.name ?: "--" })
        // A blank or missing name and a missing created date each become "--", so with no data
        // loaded the text reads "-- at --".
        xml.startedUser.bindString(startUser.combine(history) { user, history ->
            "${user?.name?.takeUnless { it.isBlank() } ?: "--"} at ${history?.created?.format(ClockPartSize.Short, ClockPartSize.Short) ?: "--"}"
        })

        // The text is built from the constructor's cancellerName and cancelledDate; endUser and
        // history only cause the text to be recomputed.
        xml.endedInfo.bindString(endUser.combine(history){user,history->
            Log.d("Check name", "generate: ${cancellerName}")
            "${cancellerName.takeUnless { it.isBlank() } ?: "--"} at ${cancelledDate?.format(ClockPartSize.Short, ClockPartSize.Short) ?: "--"}"
        })

        xml.reason.bindString(history.map { it?.cancelReason ?: "--" })


        xml.back.onClick { backClick() }
        return view
    }

    override val title: String
        get() = "Alert History Detail"

    /**
     * First step of a two-step lookup: history id to alert id, then alert id to thread id in
     * getThread.
     */
    private fun getAlertId(id : Long){

        session.rawApi.getAlertId(session = session.session,id = id.toString())
            .subscribeBy(
                onError = AlertIdErrorHandler,
                onSuccess = {

                    getThread(it.alert_id)
                }
            )
    }

    private fun getThread(alertId: String){
          // Only the first returned thread is used; an empty result returns early, leaving
          // loadedThread null and the message list unbound.
          session.rawApi.getThreadId(session = session.session,id = alertId).subscribeBy(
                onError = ThreadErrorHandler,
                onSuccess = {
                    val id = it.firstOrNull()?.id ?: return@subscribeBy
                    val messages = session.messages.observableList(ChatMessage.partOfThread(id), ChatMessage.createdDownSort).map(MessagesOrEmpty).map{
                        // Messages whose content is null or empty are dropped before they are
                        // shown.
                        it.filterNot { it.content.isNullOrEmpty() }
                    }
                    loadedThread = id to messages
                    if (::xml.isInitialized) showThreadList(id, messages)
                }
            )

    }

    private fun showThreadList(threadId: Long, messages:ObservableProperty<List<ChatMessage>>) {
        val thread = session.threads.observable(threadId)
        // Follows the thread to its alert id and observes that alert; it emits nothing while the
        // thread has no alert.
        val alert = thread.map{it?.alert}.flatMapNotNull { session.alerts.observable(it) }
        // The empty message for this thread is passed as the default item for each row.
        xml.threadMessages.bindMulti(
            messages,
            ChatMessage(thread = threadId, content = ""),
            viewTypeSelector@{
                // 2/3: own messages, 0/1: other authors, 4: system alert; odd types carry attachments
                if (it.authorId == session.session.userId)
                    return@viewTypeSelector if (it.attachmentsDeep.isEmpty()) 2 else 3
                // Author checks come before the attachment checks, so a message with no author is
                // always typed 4, even when it has attachments; for example, your own message with
                // one attachment is typed 3.
                return@viewTypeSelector if (it.authorId == null) 4
                else if (it.attachmentsDeep.isEmpty()) 0 else 1
            },
            { viewType, observable ->
                if (viewType == 4) {
                    val alertXml = ComponentChatAlertXml()
                    val alertView = alertXml.setup(dependency)
                    // Alert rows show the system message with the alert's time in place of "[time]".
                    alertXml.text.bindString(observable.combine(alert, ChatMessageTimeText))
                    alertView
                } else {
                    val messageXml = ComponentChatMessageXml()
                    val messageView = messageXml.setup(dependency)
                    messageXml.text.bindString(observable.map { it.content ?: "" })
                    // Only the odd types bind attachments; rows of types 0 and 2 leave the
                    // attachment section as the layout defines it.
                    if (viewType == 3 || viewType == 1)
                        bindAttachments(messageXml.attachmentsSection, messageXml.attachments, dependency, observable)
                    messageView
                }
            }
        )
        xml.threadMessages.setReverseDirection(true)
    }

    /**
     * Shows the attachment section only while the message has attachments, then builds one row per
     * attachment with a preview image, a file name and a legend that appears only for documents.
     */
    fun bindAttachments(section: View, toView: LinearLayout, dependency: ActivityAccess, observable: ObservableProperty<ChatMessage>) {
        section.bindExists(observable.map(AlertHistoryDetailVGBindAttachments1))
        toView.bind(
            observable.map(AlertHistoryDetailVGBindAttachments2),
            ChatAttachment()
        ) { item ->
            val attachmentXml = ComponentChatAttachmentXml()
            val attachmentView = attachmentXml.setup(dependency)
            attachmentXml.image.bindImage(item.map(AlertHistoryDetailVGBindAttachments3Image))
            attachmentXml.fileName.bindString(item.map(AlertHistoryDetailVGBindAttachments3Name))
            attachmentXml.legend.bindExists(item.map(AlertHistoryDetailVGBindAttachments3Doc))
            attachmentView
        }
    }

    fun backClick() {
        stack.pop()
    }
}
