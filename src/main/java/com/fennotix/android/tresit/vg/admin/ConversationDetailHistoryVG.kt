/*
 * Shows one chat thread's history: a header with the thread name, a group icon and up to three
 * participant names, then a reversed list of messages with their attachments. Every view is bound
 * in generate to live observables from SessionApi for the thread, its messages, its alert, schools
 * and users. Tapping the details area of a group thread, or an attachment, pushes a view onto the
 * dialog stack; a document attachment instead offers to open its URL. newMessageSubmitClick posts
 * the draft and, when uploads are pending, waits for all of them before linking them to the new
 * message.
 */
package com.fennotix.android.tresit.vg.admin

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.asVideo
import com.lightningkite.butterfly.net.HttpProgress
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindMulti
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.reverseDirection
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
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
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ConversationDetailHistoryXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatAttachment
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.chat.ConversationOptionsVG
import com.fennotix.android.tresit.vg.chat.ImagePreviewVG
import com.fennotix.android.tresit.vg.chat.VideoPreviewVG
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * dialog receives options and preview screens; stack is only handed on to ConversationOptionsVG.
 */
class ConversationDetailHistoryVG(val dialog: ObservableStack<ViewGenerator>, val session: SessionApi, val threadId: Long, val threadName: String? = null, val schoolFilter: ObservableProperty<School?>, val stack: ObservableStack<ViewGenerator>) : ViewGenerator() {

    /**
     * Draft text; it is cleared only after a send succeeds.
     */
    private val newMessage = StandardObservableProperty("")
    /**
     * Set through working() while a send chain runs.
     */
    private val sending = StandardObservableProperty(false)

    /**
     * Value is null while the thread is absent, which hides the group icon and the participant
     * overflow label.
     */
    val thread = session.threads.observable(threadId).map { it }
    /**
     * Holds only messages whose thread is threadId, ordered by createdDownSort.
     */
    val messages = session.messages.observableList(ChatMessage.partOfThread(threadId), ChatMessage.createdDownSort).map(MessagesOrEmpty)

    override val titleString: ViewString
        get() = ViewStringResource(R.string.conversation)

    /**
     * Follows the thread's alert field into the alert store, so the result can change when either
     * the thread or that alert changes.
     */
    fun threadAlert(): ObservableProperty<Alert?> = thread.map { it?.alert }.flatMapNotNull { session.alerts.observable(it) }


    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance of this screen.
         */
        val attachmentsEnabled = StandardObservableProperty(true)
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = ConversationDetailHistoryXml()

        val rendered = xml.setup(dependency)
        logVG(this, session)

        // Built once per generate and shared by every author-less row below.
        val alert = threadAlert()

        xml.details.onClick {

            // Only group threads open the options screen; taps on other thread types do nothing.
            thread.value?.let {
                if (it.threadType == ChatThread.ThreadType.Group) {
                    showParticipants()
                }
            }
        }

        // The subscription ends when typeIcon is removed from its window.
        thread.observable.subscribeBy { box ->
            xml.typeIcon.visibility = if (box.value?.threadType == ChatThread.ThreadType.Group) View.VISIBLE else View.GONE
        }.until(xml.typeIcon.removed)

        // The name view is hidden when the thread has no name, and shows an empty string in that
        // case.
        xml.groupName.bindExists(session.threads.observable(threadId).map { it?.name != null })
        xml.groupName.bindString(session.threads.observable(threadId).map { it?.name ?: "" })

        // A missing thread yields empty text through the final map.
        xml.participants.bindString(session.threads.observable(threadId)
                .flatMapNotNull { thread ->
                    val schoolNames = thread.schools.map { session.schools.observable(it).map { school -> school?.name } }
                    val userNames = thread.userIds.map { session.users.observable(it).map { user -> user?.name } }
                    // School names come first, then user names; nulls and any name equal to
                    // threadName are dropped, then the first three are joined. Schools [A] and
                    // users [B, C, D] with threadName "C" give "A, B, D".
                    val result = (schoolNames + userNames).combined()
                            .map { names -> names.filterNotNull().filter { it != threadName } }
                            .map { it.take(3).joinToString(", ") }
                    result
                }.map { it ?: "" })

        // Counts userIds only, not schools or the filtered names above.
        xml.moreParticipants.bindExists(thread.map { it != null && it.userIds.size > 3 })

        // Row types: own messages are 2, or 3 with attachments; author-less messages are 4; others
        // are 0, or 1 with attachments. An own message with one attachment gives 2 + 1 = 3.
        xml.threadMessages.bindMulti(messages, ChatMessage(thread = threadId, content = ""), {
            if (it.authorId != null && it.authorId == session.session.userId) {
                2 + (if (it.attachmentsDeep.isNotEmpty()) 1 else 0)
            } else {
                if (it.authorId == null) 4 else (if (it.attachmentsDeep.isNotEmpty()) 1 else 0)
            }
        }, { viewType, observable ->
            val row = LinearLayout(dependency.context)
            row.orientation = LinearLayout.VERTICAL
            val text = TextView(dependency.context)
            // Messages with no author show the alert's time in place of "[time]".
            text.bindString(if (viewType == 4) observable.combine(alert, ChatMessageTimeText) else observable.map { it.content })
            row.addView(text)
            val attachmentList = LinearLayout(dependency.context)
            row.addView(attachmentList)
            // The same layout serves as both the section whose visibility is bound and the
            // container that gets the attachment rows.
            bindAttachments(attachmentList, attachmentList, dependency, observable)
            row
        })
        xml.threadMessages.reverseDirection = true
        // Keeps a subscription on message changes open until the list is removed.
        messages.onChange.subscribeBy(onNext = { }).until(xml.threadMessages.removed)

        return rendered
    }

    /**
     * Pushes the same options screen that showParticipants pushes.
     */
    fun detailsClick() {
        dialog.push(ConversationOptionsVG(dialog, session, threadId, schoolFilter, stack))
    }

    fun showParticipants() {
        dialog.push(ConversationOptionsVG(dialog, session, threadId, schoolFilter, stack))
    }

    /**
     * Pending uploads for the next message; they are cleared only after a send with attachments
     * succeeds.
     */
    private val attachments: MutableObservableProperty<List<LocalChatAttachment>> = StandardObservableProperty(listOf())

    fun newMessageSubmitClick() {
        // isBlank also rejects drafts made only of whitespace.
        if (newMessage.value.isBlank()) {
            showDialog(ViewStringRaw("Please enter a message first."))
            return
        }
        val postRequest = session.messages.post(ChatMessage(
                thread = threadId,
                authorId = session.session.userId,
                content = newMessage.value
        ))

        if (attachments.value.isNotEmpty()) {
            // Each upload's progress stream is reduced to its first response; singleOrError turns
            // a stream that ends with none into an error. The per-upload results are then zipped
            // together.
            val attachmentRequests = attachments.value.map { it.progress.mapNotNull { progress -> progress.response }.take(1).singleOrError() }.zip()

            // The message is posted only after every upload has produced a response, and then
            // those attachment ids are bound to the new message's id.
            val joinRequest = attachmentRequests.flatMap { attachments ->
                postRequest.flatMap { message ->
                    session.rawApi.bindAttachments(session.session, message.id, attachments.map { it.id })
                }
            }

            // Both the pending attachments and the draft are cleared only in the success callback.
            joinRequest.working(sending).callDisplayingError {
                attachments.value = listOf()
                newMessage.value = ""
            }
        } else {
            postRequest.working(sending).callDisplayingError {
                newMessage.value = ""
            }
        }
    }

    /**
     * Subscribes to progress as soon as it is built and prints any error; dispose ends that
     * subscription.
     */
    class LocalChatAttachment(
            val uri: Uri? = null,
            val progress: Observable<HttpProgress<ChatAttachment>>
    ) {
        val sub = progress.subscribeBy(onError = { it.printStackTrace() })

        fun dispose() {
            sub.dispose()
        }
    }

    fun launchPreview(dependency: ActivityAccess, attachment: ObservableProperty<ChatAttachment>) {
        // Video is checked before image, and image before doc; an attachment with none of them
        // does nothing.
        if (attachment.value.video != null) {
            dialog.push(VideoPreviewVG(dialog, attachment.map { (it.video ?: "").asVideo() }))
        } else if (attachment.value.image != null) {
            dialog.push(ImagePreviewVG(attachment.map { (it.image ?: "").asImage() }, dialog))
        } else if (attachment.value.doc != null) {
            launchDownload(dependency, attachment.value)
        }
    }

    fun launchDownload(dependency: ActivityAccess, attachment: ChatAttachment) {
        // Picks video, then image, then doc, and returns if all are null or the chosen URL is
        // blank.
        val url = attachment.video ?: attachment.image ?: attachment.doc ?: return
        if (url.isBlank()) return
        // "/files/report.pdf?x=1" gives the name "report.pdf".
        val name = url.substringAfterLast('/').substringBefore('?')

        // Confirming the dialog hands the URL to whatever activity handles ACTION_VIEW.
        showDialog(DialogRequest(
                ViewStringTemplate(ViewStringResource(R.string.download_x), listOf(name)),
                { dependency.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        ))
    }

    fun bindAttachments(section: View, toView: LinearLayout, dependency: ActivityAccess, observable: ObservableProperty<ChatMessage>) {
        // The section is hidden when the message has no attachments.
        section.bindExists(observable.map { it.attachmentsDeep.isNotEmpty() })
        toView.bind(observable.map { it.attachmentsDeep }, ChatAttachment(), { item ->
            val view = TextView(dependency.context)
            // The label prefers doc, then image, then video, which is a different order from the
            // one launchPreview uses.
            view.bindString(item.map { it.doc ?: it.image ?: it.video ?: "" })
            view.onClick { launchPreview(dependency, item) }
            view
        })
    }

}
