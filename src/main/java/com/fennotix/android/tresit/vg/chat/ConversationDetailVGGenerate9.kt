/*
 * Builds the row view for one chat message, picking a layout by view type and binding it to live
 * data. From the observed message it looks up the author in the session users. It then finds the
 * author's room, floor and building, each through the session's observable lookups. Room, floor
 * and building names are merged into a location label. That label is joined with the author name
 * and created time into one header string, shared by the four user-message layouts. The system
 * layout instead reads threadAlert directly for its icon visibility and headline text.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.fennotix.android.tresit.layouts.ComponentRowMessageAttachmentsXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSentAttachmentsXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSentXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSystemXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatMessage

/**
 * Row factory: called with a view type and the observable message for one row. It holds the
 * thread's alert, the owning ConversationDetailVG for its session and attachment binding, and the
 * activity access used to set up layouts.
 */
internal class ConversationDetailVGGenerate9 (
  private val threadAlert:ObservableProperty<Alert?>,
  private val vg:ConversationDetailVG,
  private val dependency: ActivityAccess
) : Function2<Int, ObservableProperty<ChatMessage>, View> {
    override fun invoke(viewType: Int, it: ObservableProperty<ChatMessage>): View {
        // The author id becomes a live lookup in vg.session.users, so the row follows later
        // changes to that user.
        val messageAuthor = it.map { chatMessage ->
            chatMessage.authorId
        }.flatMapNotNull {
            this@ConversationDetailVGGenerate9.vg.session.users.observable(it)
        }
        // The room id prefers the author's currentLocation and falls back to the thread alert's
        // room. Example: an author with no location, on a thread whose alert has room 7, resolves
        // to room 7. It recomputes when either the author or the alert emits.
        val authorLocation = messageAuthor.map { it?.currentLocation }.combine(threadAlert) { location, alert ->
            location ?: alert?.room
        }.flatMapNotNull {
            this@ConversationDetailVGGenerate9.vg.session.rooms.observable(it)
        }
        // A null room becomes the placeholder that locationName filters out.
        val roomName = authorLocation.map { it?.name ?: "Default" }
        // Floor, then building, follow the same id-to-live-lookup chain, each starting from the
        // previous step's result.
        val floor = authorLocation.map { it?.floor }.flatMapNotNull {
            this@ConversationDetailVGGenerate9.vg.session.floors.observable(it)
        }
        val floorName = floor.map { it?.name ?: "Default" }
        val building = floor.map { it?.building }.flatMapNotNull {
            this@ConversationDetailVGGenerate9.vg.session.buildings.observable(it)
        }.map { it?.name ?: "Default" }
        // Unknown location parts come through as "Default" and are left out
        val locationName = listOf(roomName, floorName, building).combined().map {
            it.filterNot { it == "Default" }
        }
        // The created value is rendered with its toString.
        val detailsOfChatMessage = it.map { message -> message.created.toString() }
        val detailsWithLocation = detailsOfChatMessage.combine(authorLocation, { value, location ->
            Pair(value, location)
        })
        val detailsWithName = detailsWithLocation.combine(locationName, { value, names ->
            Pair(value.first, names)
        })
        // Example: "First Last - 101, Floor 1, Main - " followed by the created text. The author
        // part and an empty location are left out.
        val detailsWithAuthor = detailsWithName.combine(messageAuthor, { value, author ->
            listOfNotNull(
                author?.let { (it.firstName ?: "") + " " + (it.lastName ?: "") },
                value.second.joinToString(", ").takeIf { it.isNotEmpty() },
                value.first
            ).joinToString(" - ")
        })
        val vg:ConversationDetailVG = this@ConversationDetailVGGenerate9.vg
        // Runs for every row built: the session's shouldShowChatIcon is set to false.
        vg.session.shouldShowChatIcon.value = false
        // Types 0 to 3 bind initials, header and content, and 1 and 3 also bind attachments; any
        // other value builds the system row.
        return when(viewType) {
            0 -> {
                val vr = ComponentRowMessageXml()

                val view = vr.setup(dependency)

                // Initials are the first letter of the first name, e.g. "Ana" gives "A"; a missing
                // author or first name gives an empty string.
                vr.initials.bindString(messageAuthor.map { it?.firstName?.take(1) ?: "" })
                vr.name.bindString(detailsWithAuthor)
                vr.message.bindString(it.map { it?.content })
                view
            }
            1 -> {
                val vr = ComponentRowMessageAttachmentsXml()

                val view = vr.setup(dependency)

                vr.initials.bindString(messageAuthor.map { it?.firstName?.take(1) ?: "" })
                vr.name.bindString(detailsWithAuthor)
                vr.message.bindString(it.map { it?.content })
                // Attachment binding is handed to vg.bindAttachments with the row's attachments
                // view and the observed message.
                this@ConversationDetailVGGenerate9.vg.bindAttachments(vr.attachments, vr.attachments, dependency, it)
                view
            }
            2 -> {
                val vr = ComponentRowMessageSentXml()

                val view = vr.setup(dependency)

                vr.initials.bindString(messageAuthor.map { it?.firstName?.take(1) ?: "" })
                vr.name.bindString(detailsWithAuthor)
                vr.message.bindString(it.map { it?.content })
                view
            }
            3 -> {
                val vr = ComponentRowMessageSentAttachmentsXml()

                val view = vr.setup(dependency)

                vr.initials.bindString(messageAuthor.map { it?.firstName?.take(1) ?: "" })
                vr.name.bindString(detailsWithAuthor)
                vr.message.bindString(it.map { it?.content })
                this@ConversationDetailVGGenerate9.vg.bindAttachments(vr.attachments, vr.attachments, dependency, it)
                view
            }
            else -> {
                val vr = ComponentRowMessageSystemXml()

                val view = vr.setup(dependency)

                // The icon is hidden while the thread has no alert; the subscription ends when the
                // row's root view is removed.
                this@ConversationDetailVGGenerate9.threadAlert.subscribeBy { alert ->
                    vr.alertTypeIcon.visibility = if (alert == null) View.GONE else View.VISIBLE
                }.until(vr.xmlRoot.removed)
                // A message with an author shows its own content; one without shows the alert
                // headline, or an empty string when there is no alert.
                vr.message.bindString(it.combine(this@ConversationDetailVGGenerate9.threadAlert) { m, a ->
                    if(m?.authorId != null){
                        m.content
                    } else {
                        a?.headline ?: ""
                    }
                })
                vr.alertTypeIcon.bindImage(it.map { message -> message.alertTypeIcon?.asImage() })
                // The name line shows senderName, or an empty string when it is null.
                vr.name.bindString(it.map { message -> message.senderName ?: "" })
                view
            }
        }
    }
}
