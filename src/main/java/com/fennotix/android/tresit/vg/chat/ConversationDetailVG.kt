/*
 * Shows one chat thread: a message list read from the session's message table, a header with the
 * group name and participant names, and an entry box for writing a message with optional file
 * attachments. generate builds the layout and binds each widget to observable properties held on
 * the instance (newMessage, sending, attachments, thread, messages), so that state belongs to the
 * instance rather than to one view. Picking files starts an upload per file at once through
 * LocalChatAttachment. Submitting waits for every pending upload to return a response, chains the
 * message post after that, and binds the uploaded ids to the new message. Tapping a shown
 * attachment opens a video or image preview on the dialog stack, or offers a download for
 * documents.
 */
package com.fennotix.android.tresit.vg.chat

import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.asVideo
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpProgress
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindMulti
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.setReverseDirection
import com.lightningkite.butterfly.observables.binding.whenScrolledToEnd
import com.lightningkite.butterfly.rx.mapNotNull
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.rx.zip
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewString
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.ViewStringTemplate
import com.lightningkite.butterfly.views.downloadFile
import com.lightningkite.butterfly.views.getFileName
import com.lightningkite.butterfly.views.getMimeType
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.requestFiles
import com.lightningkite.butterfly.views.setOnDoneClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.CachedApiTable
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.api.reading
import com.fennotix.android.tresit.layouts.ConversationDetailXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.admin.ChatMessageTimeText
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * The dialog stack receives the preview and participant screens, and stack is only handed on to
 * ConversationOptionsVG.
 */
class ConversationDetailVG(
        val dialog: ObservableStack<ViewGenerator>,
        val session: SessionApi,
        val threadId: Long,
        val threadName: String? = null,
        val schoolFilter: ObservableProperty<School?>,
        val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val titleString: ViewString
        get() = ViewStringResource(R.string.conversation)
    /**
     * Two-way bound to the entry field and cleared after a send, so it holds the draft while
     * sending.
     */
    val newMessage: MutableObservableProperty<String> = StandardObservableProperty("")
    /**
     * Set through working() while a post runs, and drives the loading indicator beside the send
     * button.
     */
    val sending: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    val thread: ObservableProperty<ChatThread?> = session.threads.observable(threadId)
            .map { it }
    /**
     * Only messages whose thread is threadId, ordered by createdDownSort; a null list from the
     * table becomes empty so the list binding always has a value.
     */
    val messages: ObservableProperty<List<ChatMessage>> = session.messages.observableList(ChatMessage.partOfThread(threadId), ChatMessage.createdDownSort)
            .map { it.orEmpty() }

    /**
     * Files picked but not yet sent, each holding its own upload stream; emptied after an
     * attachment send and shrunk when a row is tapped.
     */
    internal val attachments: MutableObservableProperty<List<LocalChatAttachment>> = StandardObservableProperty(listOf())

    /**
     * Follows the thread's alert reference into the alerts table, so it updates when either the
     * thread or that alert record changes.
     */
    fun threadAlert(): ObservableProperty<Alert?> = thread
            .map { it?.alert }
            .flatMapNotNull { session.alerts.observable(it) }

    override fun generate(dependency: ActivityAccess): View {
        val xml = ConversationDetailXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        xml.apply {
            // The reading call is tied to the view's lifetime through until(view.removed).
            session.reading(threadId).until(view.removed)
            // Starts hidden; the shouldShowChatIcon subscription below reveals it and tapping it
            // hides it again.
            goToLatest.setVisibility(View.GONE)
            val threadAlert = threadAlert()
            // Only group threads open the participant screen; taps on other thread types do
            // nothing.
            details.onClick {
                if (thread.value?.threadType == ChatThread.ThreadType.Group
                ) {
                    showParticipants()
                }
            }
            thread
                    .subscribeBy { chatThread ->
                        typeIcon.visibility = if (chatThread?.threadType == ChatThread.ThreadType.Group) View.VISIBLE else View.GONE
                    }
                    .until(typeIcon.removed)

            groupName.bindExists(session.threads.observable(threadId).map { it?.threadType == ChatThread.ThreadType.Group })
            groupName.bindString(session.threads.observable(threadId).map {
                it?.name ?: ""
            })
            // Joins the names of every school and user on the thread, dropping ones not loaded
            // yet; for example two loaded schools plus one unloaded user gives "A, B", and the
            // text refreshes as each name arrives.
            participants.bindString(session.threads.observable(threadId).flatMapNotNull { chatThread ->
                val schoolNames = chatThread.schools.map { session.schools.observable(it).map { school -> school?.name } }
                val userNames = chatThread.userIds.map { session.users.observable(it).map { user -> user?.name } }
                (schoolNames + userNames)
                        .combined()
                        .map { names -> names.filterNotNull() }
                        .map { names -> names.joinToString(", ") }
            }.map { it ?: "" })
            // Elvis binds tighter than >, so this reads (size ?: 0) > 3: four users shows the row,
            // three or a null thread hides it.
            moreParticipants.bindExists(thread.map { thread ->
                thread?.userIds?.size ?: 0 > 3
            })
            threadMessages.bindMulti(
                    messages,
                    ChatMessage(
                            content = "",
                            thread = threadId
                    ),
                    {
                        // 0/1: other author, 2/3: own message (odd = has attachments), 4: no author
                        when {
                            // The null check comes first so a message with no author never matches
                            // the own-message branch, even when the session's userId is also null.
                            it.authorId == null -> 4
                            it.authorId == session.session.userId -> if (it.attachmentsDeep.isEmpty()) 2 else 3
                            else -> if (it.attachmentsDeep.isEmpty()) 0 else 1
                        }
                    },
                    { type, message ->
                        LinearLayout(dependency.context).apply {
                            orientation = LinearLayout.VERTICAL
                            addView(TextView(dependency.context).apply {
                                // Messages with no author show the alert's time in place of "[time]".
                                bindString(if (type == 4) message.combine(threadAlert, ChatMessageTimeText) else message.map { it.content })
                            })
                            // Only types 1 and 3 get an attachment list; passing it as both
                            // section and target lets bindAttachments hide it when the message's
                            // attachments become empty.
                            if (type == 1 || type == 3) {
                                val attachmentList = LinearLayout(dependency.context)
                                addView(attachmentList)
                                bindAttachments(attachmentList, attachmentList, dependency, message)
                            }
                        }
                    }
            )


            threadMessages.setReverseDirection(true)
            // Hides itself and scrolls to position 0 of the reversed list.
            goToLatest.setOnClickListener {
                goToLatest.setVisibility(View.GONE)
                threadMessages.smoothScrollToPosition(0)
            }
            threadMessages.whenScrolledToEnd { }

            // Only ever shows the button when the flag's value is true; hiding happens solely in
            // the click handler above.
            session.shouldShowChatIcon.observable.subscribeBy(
                    onNext = { if (it.value) goToLatest.setVisibility(View.VISIBLE) }
            ).until(goToLatest.removed)

            messages
                    .onChange
                    .subscribeBy(onNext = { })
                    .until(threadMessages.removed)

            // The pending-attachment strip is shown only while at least one file is queued.
            attachmentsSection.bindExists(this@ConversationDetailVG.attachments.map { it.isNotEmpty() })
            attachments.bind(
                    this@ConversationDetailVG.attachments,
                    LocalChatAttachment(progress = Observable.never()),
                    { localAttachment ->
                        TextView(dependency.context).apply {
                            bindString(localAttachment.map { it.uri?.lastPathSegment ?: "" })
                            // Disposes the row's upload subscription, then removes it;
                            // LocalChatAttachment is not a data class, so the list minus uses
                            // reference equality and drops just the tapped entry.
                            onClick {
                                localAttachment.value.dispose()
                                this@ConversationDetailVG.attachments.value = this@ConversationDetailVG.attachments.value - localAttachment.value
                            }
                        }
                    }
            )
            // attachmentsEnabled lives in the companion object, so toggling it affects every
            // instance of this screen.
            addAttachments.bindExists(attachmentsEnabled)
            addAttachments.onClick { addAttachmentsClick(dependency) }


            newMessageEntry.bindString(newMessage)
            // The keyboard's done action reuses the send button's handler, so both paths run the
            // same checks.
            newMessageEntry.setOnDoneClick { newMessageSubmit.performClick() }
            newMessageSending.bindLoading(sending)
            newMessageSubmit.onClick { newMessageSubmitClick() }
        }
        return view
    }

    fun showParticipants() {
        dialog.push(
                ConversationOptionsVG(
                        dialog,
                        session,
                        threadId,
                        schoolFilter,
                        stack
                )
        )
    }

    /**
     * Whitespace-only text counts as blank and stops the send with a dialog.
     */
    fun newMessageSubmitClick() {
        if (newMessage.value.isBlank()) {
            showDialog(ViewStringRaw("Please enter a message first."))
            return
        }
        val messageSending = (session.messages as CachedApiTable<ChatMessage>).post(
                ChatMessage(content = newMessage.value, thread = threadId, authorId = session.session.userId)
        )
        if (attachments.value.isNotEmpty()) {
            // Wait for every upload to finish, then post the message and bind the uploads to it.
            attachments.value.map {
                // Each upload stream reduces to its first progress event carrying a response;
                // singleOrError fails if the stream ends without one, which fails the whole zip so
                // the message bind is not reached.
                it.progress
                        .mapNotNull { progress -> progress.response }
                        .take(1)
                        .singleOrError()
            }.zip()
                    .flatMap { uploaded ->
                        messageSending.flatMap { message ->
                            session.rawApi.bindAttachments(session.session, message.id, uploaded.map { it.id })
                        }
                    }
                    .working(sending)
                    .callDisplayingError {
                        // Pending attachments and text are cleared together only on the attachment
                        // path; the plain path below clears just the text.
                        attachments.value = listOf()
                        newMessage.value = ""
                    }
        } else {
            messageSending.working(sending).callDisplayingError {
                newMessage.value = ""
            }
        }
    }

    /**
     * Chooses by priority video, then image, then document; an attachment with none of the three
     * does nothing.
     */
    fun launchPreview(dependency: ActivityAccess, attachment: ObservableProperty<ChatAttachment>) {
        if (attachment.value.video != null) {
            dialog.push(
                    VideoPreviewVG(
                            dialog,
                            attachment.map { (it.video ?: "").asVideo() }
                    )
            )
        } else if (attachment.value.image != null) {
            dialog.push(
                    ImagePreviewVG(
                            attachment.map { (it.image ?: "").asImage() },
                            dialog
                    )
            )
        } else if (attachment.value.doc != null) {
            launchDownload(dependency, attachment.value)
        }
    }

    fun launchDownload(dependency: ActivityAccess, attachment: ChatAttachment) {
        // Same priority as the preview; a missing URL returns early without a dialog.
        val url = attachment.video?: attachment.image ?: attachment.doc ?: ""
        if (url.isBlank()) return
        // Strips the path and query, so a URL ending in /files/report.pdf?sig=1 yields report.pdf
        // for the confirmation text.
        val filename = url.substringAfterLast('/').substringBefore('?')

        showDialog(
                DialogRequest(
                        ViewStringTemplate(ViewStringResource(R.string.download_x), listOf(filename)),
                        { dependency.downloadFile(url) }
                )
        )
    }

    /**
     * Each picked file starts its upload here at pick time, falling back to "name.jpg" and
     * application/octet-stream when the name or type cannot be read.
     */
    fun addAttachmentsClick(dependency: ActivityAccess) {
        dependency.requestFiles { urls ->
            attachments.value = attachments.value + urls.map {
                LocalChatAttachment(it, session.rawApi.uploadAttachment(
                        session.session,
                        it,
                        dependency.getFileName(it) ?: "name.jpg",
                        dependency.getMimeType(it) ?: "application/octet-stream"
                ))
            }
        }
    }

    /**
     * Walks room to floor to building and returns the names that resolved, in that order; a room
     * whose floor is unknown yields only the room name, since the building lookup depends on the
     * floor.
     */
    fun getNames(observable: ObservableProperty<Room?>): ObservableProperty<List<String>> {
        val getRoomName = observable.map { it?.name }
        val getFloor = observable.map { it?.floor }.flatMapNotNull {
                return@flatMapNotNull session.floors.observable(it)
        }

        val getFloorName = getFloor.map { it?.name }
        val getBuildIngName = getFloor.map { it?.building }.flatMapNotNull {

            return@flatMapNotNull session.buildings.observable(it)

        }.map { it?.name }

        return listOf<ObservableProperty<String?>>(getRoomName, getFloorName, getBuildIngName).combined().map { names -> names.filterNotNull() }
    }

    /**
     * Hides the section when the message has no attachments; each row shows the first non-null of
     * video, image and doc URL and opens launchPreview on tap.
     */
    fun bindAttachments(section: View, toView: LinearLayout, dependency: ActivityAccess, observable: ObservableProperty<ChatMessage>) {
        section.bindExists(observable.map { it.attachmentsDeep.isNotEmpty() })
        toView.bind(
                observable.map { it.attachmentsDeep },
                ChatAttachment(),
                { attachment ->
                    TextView(dependency.context).apply {
                        bindString(attachment.map { it.video ?: it.image ?: it.doc ?: "" })
                        onClick { launchPreview(dependency, attachment) }
                    }
                }
        )
    }

    /**
     * Subscribes to the upload stream at construction, printing errors and ignoring progress
     * events; dispose() ends that subscription.
     */
    class LocalChatAttachment(val uri: Uri? = null, val progress: Observable<HttpProgress<ChatAttachment>>) {
        val sub: Disposable = progress.subscribeBy(onError = { it.printStackTrace() }, onComplete = { }, onNext = { })

        fun dispose() {
            sub.dispose()
        }
    }

    companion object {
        val attachmentsEnabled = StandardObservableProperty(true)
    }
}
