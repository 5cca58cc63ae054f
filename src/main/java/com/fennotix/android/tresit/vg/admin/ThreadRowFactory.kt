/*
 * Builds the view for one chat message row, choosing a layout from the view type and binding its
 * text fields to observables derived from the row's message. The author, the author's room, floor
 * and building are each resolved by chaining lookups through the detail view group, so every later
 * lookup waits on the one before it. These values feed a shared name line built once per call,
 * while only the branch matching the view type creates a layout and binds it.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import android.widget.TextView

import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.removed
import com.fennotix.android.tresit.layouts.ComponentRowMessageAttachmentsXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSentAttachmentsXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSentXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSystemXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.ChatMessage

import io.reactivex.rxkotlin.subscribeBy

/**
 * Invoked once per created row; the thread alert observable is shared by every row this factory
 * builds.
 */
internal class ThreadRowFactory(private val threadAlert: ObservableProperty<Alert>, private val vg: AlertHistoryDetailVG) :
    (Int, ObservableProperty<ChatMessage>) -> View {
    override fun invoke(
        viewType: Int,
        row: ObservableProperty<ChatMessage>
    ): View {
        val author = row.map(MessageAuthorId).flatMapNotNull(UserObservableById(vg))
        // The room comes from the author's own location combined with the thread alert through
        // AuthorLocationOfAlert, so alert changes can move the shown room.
        val authorLocation = author.map(AuthorLocationOfUser)
            .combine(threadAlert, AuthorLocationOfAlert)
            .flatMapNotNull(RoomObservableById(vg))
        val authorRoomName = authorLocation.map(RoomNameOrDefault)
        // The floor is resolved from the room and the building from the floor, so building text
        // appears only after both earlier lookups emit.
        val authorFloor = authorLocation.map(FloorIdOfRoom).flatMapNotNull(FloorObservableById(vg))
        val authorFloorText = authorFloor.map(FloorNameOrDefault)
        val authorBuildingText = authorFloor.map(BuildingIdOfFloor)
            .flatMapNotNull(BuildingObservableById(vg))
            .map(BuildingNameOrDefault)
        // The list order fixes the order in which NamesWithoutDefault receives the names: room, floor,
        // building.
        val authorLocationText = listOf(authorRoomName, authorFloorText, authorBuildingText)
            .combined()
            .map(NamesWithoutDefault)

        // Each combine passes the text built so far together with one more observable to its
        // function, so the steps run in order: date, room status, location prefix, author name.
        val nameTextCombiner = row.map(MessageDateText)
            .combine(authorLocation, RoomStatusSuffix)
            .combine(authorLocationText, LocationPrefix)
            .combine(author, AuthorNameSuffix)

        // Layout by view type: 0 received, 1 received with attachments, 2 sent, 3 sent with attachments, otherwise system
        return when (viewType) {
            // Received message with no attachments.
            0 -> {
                val xml = ComponentRowMessageXml()
                val view = xml.setup(vg.dependency)
                xml.initials.bindString(author.map(ThreadUserInitials1))
                xml.name.bindString(nameTextCombiner)
                (xml.message as TextView).bindString(row.map(ThreadContentText2))
                view
            }
            // Received message with attachments.
            1 -> {
                val xml = ComponentRowMessageAttachmentsXml()
                val view = xml.setup(vg.dependency)
                xml.initials.bindString(author.map(ThreadUserInitials3))
                xml.name.bindString(nameTextCombiner)
                (xml.message as TextView).bindString(row.map(ThreadContentText4))
                // The attachments view is passed as both of the first two arguments.
                vg.bindAttachments(xml.attachments, xml.attachments, vg.dependency, row)
                view
            }
            // Sent message with no attachments.
            2 -> {
                val xml = ComponentRowMessageSentXml()
                val view = xml.setup(vg.dependency)
                xml.initials.bindString(author.map(ThreadUserInitials5))
                xml.name.bindString(nameTextCombiner)
                (xml.message as TextView).bindString(row.map(ThreadContentText6))
                view
            }
            // Sent message with attachments.
            3 -> {
                val xml = ComponentRowMessageSentAttachmentsXml()
                val view = xml.setup(vg.dependency)
                xml.initials.bindString(author.map(ThreadUserInitials7))
                xml.name.bindString(nameTextCombiner)
                (xml.message as TextView).bindString(row.map(ThreadContentText8))
                vg.bindAttachments(xml.attachments, xml.attachments, vg.dependency, row)
                view
            }
            else -> {
                // System row: no initials or author line; its name and icon come from the message
                // alone.
                val xml = ComponentRowMessageSystemXml()
                val view = xml.setup(vg.dependency)
                // The card background follows the thread alert, and the subscription ends when the
                // root view is removed, so a detached row stops reacting.
                threadAlert.observable
                    .subscribeBy(onNext = AlertCardBackground(xml))
                    .until(xml.xmlRoot.removed)
                (xml.message as TextView).bindString(row.combine(threadAlert, ChatMessageTimeText))
                xml.alertTypeIcon.bindImage(row.map(ThreadMessageImage))
                xml.name.bindString(row.map(SystemMessageLabel))
                view
            }
        }
    }

}
