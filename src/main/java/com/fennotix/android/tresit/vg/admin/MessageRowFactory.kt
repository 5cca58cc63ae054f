/*
 * Builds one chat-history row view for a message from its type code and binds the row's text to
 * observables derived from that message. Types 0 to 3 share one derivation. The author id becomes
 * a user, the user's location becomes a room, the room becomes a floor and the floor becomes a
 * building, each through a session lookup on the owning view group. The room, floor and building
 * names form a name list, which is combined with the content and author into the name line. Any
 * other type builds a system row that follows the thread alert.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.fennotix.android.tresit.layouts.ComponentRowMessageAttachmentsXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSentAttachmentsXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSentXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageSystemXml
import com.fennotix.android.tresit.layouts.ComponentRowMessageXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.User

import io.reactivex.rxkotlin.subscribeBy

/**
 * Holds the thread alert, the activity access that each layout is set up with, and the owning view
 * group, which supplies the session lookups and the attachment binding.
 */
internal class MessageRowFactory(val threadAlert: ObservableProperty<Alert>, val dependency: ActivityAccess, val owner: ConversationDetailHistoryVG) : (Int, ObservableProperty<ChatMessage>)->View {
    // Picks the row layout by message type; any other type is shown as a system message.
    override inline fun invoke(type: Int, item: ObservableProperty<ChatMessage>): View {
        // Type 0 uses the plain layout, 1 the attachments layout, 2 the sent layout and 3 the
        // sent-with-attachments layout. These four branches differ only in their layout and mapper
        // objects.
        return when (type) {
            0 -> {
                // Holds the author as a user, not a location: the message's author id is mapped
                // and then looked up in the session users.
                val userLocation: ObservableProperty<User?> = item.map(MessageAuthorId).flatMapNotNull(UserLookup(owner))
                // The author's location id is combined with the thread alert, so an alert change
                // re-runs this step, but CombineLocationWithAlert passes the id through unchanged
                // before the room lookup.
                val userRoom: ObservableProperty<Room?> = userLocation.map(UserLocation).combine(threadAlert, CombineLocationWithAlert).flatMapNotNull(RoomLookup(owner))
                val userRoomName: ObservableProperty<String> = userRoom.map(RoomNameOrDefault)
                // The floor comes from the room's floor field and the building from the floor's
                // building field, so the building name depends on every lookup before it.
                val userFloor: ObservableProperty<Floor?> = userRoom.map(RoomFloorNumber).flatMapNotNull(FloorLookup(owner))
                val userFloorName: ObservableProperty<String> = userFloor.map(FloorNameOrDefault)
                val userBuilding: ObservableProperty<Building?> = userFloor.map(FloorBuildingId).flatMapNotNull(BuildingLookup(owner))
                val userBuildingName: ObservableProperty<String> = userBuilding.map(BuildingNameOrDefault)
                // The names are kept in room, floor, building order, and any entry equal to
                // "Default" is dropped. For example, [Lobby, Default, North] becomes [Lobby,
                // North].
                val userNames: ObservableProperty<List<String>> = listOf(userRoomName, userFloorName, userBuildingName).combined().map(RemoveDefaultNames)
                // MessageWithRoom and MessageWithNames both return the text unchanged, so this
                // carries only the content while still updating when the room or names change.
                val userLocationString = item.map(MessageBody).combine(userRoom, MessageWithRoom).combine(userNames, MessageWithNames)
                // For example, content "hi" from an author with first name Ana and a null last
                // name gives "Ana Author | hi".
                val fullUserLine = userLocationString.combine(userLocation, AuthorMessageLine)
                val xml = ComponentRowMessageXml()
                val view = xml.setup(dependency)

                // Names starting with A and B give the initials "AB".
                xml.initials.bindString(userLocation.map(UserInitials))
                xml.name.bindString(fullUserLine)
                xml.message.bindString(item.map(MessageText))

                view
            }
            // Same derivation as type 0, but on the attachments layout, which also binds the
            // message's attachments.
            1 -> {
                val userLocation: ObservableProperty<User?> = item.map(MessageAuthorId).flatMapNotNull(UserLookup(owner))
                val userRoom: ObservableProperty<Room?> = userLocation.map(UserLocation).combine(threadAlert, CombineLocationWithAlert).flatMapNotNull(RoomLookup(owner))
                val userRoomName: ObservableProperty<String> = userRoom.map(RoomNameOrDefault)
                val userFloor: ObservableProperty<Floor?> = userRoom.map(RoomFloorNumber).flatMapNotNull(FloorLookup(owner))
                val userFloorName: ObservableProperty<String> = userFloor.map(FloorNameOrDefault)
                val userBuilding: ObservableProperty<Building?> = userFloor.map(FloorBuildingId).flatMapNotNull(BuildingLookup(owner))
                val userBuildingName: ObservableProperty<String> = userBuilding.map(BuildingNameOrDefault)
                val userNames: ObservableProperty<List<String>> = listOf(userRoomName, userFloorName, userBuildingName).combined().map(RemoveDefaultNames)
                val userLocationString = item.map(MessageBody).combine(userRoom, MessageWithRoom).combine(userNames, MessageWithNames)
                val fullUserLine = userLocationString.combine(userLocation, AuthorMessageLine)
                val xml = ComponentRowMessageAttachmentsXml()
                val view = xml.setup(dependency)

                xml.initials.bindString(userLocation.map(AttachmentsUserInitials))
                xml.name.bindString(fullUserLine)
                xml.message.bindString(item.map(AttachmentsMessageText))
                // The owner binds the attachment list, with the same attachments view passed as
                // both of the first two arguments.
                owner.bindAttachments(xml.attachments, xml.attachments, dependency, item)

                view
            }
            2 -> {
                val userLocation: ObservableProperty<User?> = item.map(MessageAuthorId).flatMapNotNull(UserLookup(owner))
                val userRoom: ObservableProperty<Room?> = userLocation.map(UserLocation).combine(threadAlert, CombineLocationWithAlert).flatMapNotNull(RoomLookup(owner))
                val userRoomName: ObservableProperty<String> = userRoom.map(RoomNameOrDefault)
                val userFloor: ObservableProperty<Floor?> = userRoom.map(RoomFloorNumber).flatMapNotNull(FloorLookup(owner))
                val userFloorName: ObservableProperty<String> = userFloor.map(FloorNameOrDefault)
                val userBuilding: ObservableProperty<Building?> = userFloor.map(FloorBuildingId).flatMapNotNull(BuildingLookup(owner))
                val userBuildingName: ObservableProperty<String> = userBuilding.map(BuildingNameOrDefault)
                val userNames: ObservableProperty<List<String>> = listOf(userRoomName, userFloorName, userBuildingName).combined().map(RemoveDefaultNames)
                val userLocationString = item.map(MessageBody).combine(userRoom, MessageWithRoom).combine(userNames, MessageWithNames)
                val fullUserLine = userLocationString.combine(userLocation, AuthorMessageLine)
                val xml = ComponentRowMessageSentXml()
                val view = xml.setup(dependency)

                xml.initials.bindString(userLocation.map(SentUserInitials))
                xml.name.bindString(fullUserLine)
                xml.message.bindString(item.map(SentMessageText))

                view
            }
            // Same derivation as type 0, on the sent-with-attachments layout, with attachments
            // bound as in type 1.
            3 -> {
                val userLocation: ObservableProperty<User?> = item.map(MessageAuthorId).flatMapNotNull(UserLookup(owner))
                val userRoom: ObservableProperty<Room?> = userLocation.map(UserLocation).combine(threadAlert, CombineLocationWithAlert).flatMapNotNull(RoomLookup(owner))
                val userRoomName: ObservableProperty<String> = userRoom.map(RoomNameOrDefault)
                val userFloor: ObservableProperty<Floor?> = userRoom.map(RoomFloorNumber).flatMapNotNull(FloorLookup(owner))
                val userFloorName: ObservableProperty<String> = userFloor.map(FloorNameOrDefault)
                val userBuilding: ObservableProperty<Building?> = userFloor.map(FloorBuildingId).flatMapNotNull(BuildingLookup(owner))
                val userBuildingName: ObservableProperty<String> = userBuilding.map(BuildingNameOrDefault)
                val userNames: ObservableProperty<List<String>> = listOf(userRoomName, userFloorName, userBuildingName).combined().map(RemoveDefaultNames)
                val userLocationString = item.map(MessageBody).combine(userRoom, MessageWithRoom).combine(userNames, MessageWithNames)
                val fullUserLine = userLocationString.combine(userLocation, AuthorMessageLine)
                val xml = ComponentRowMessageSentAttachmentsXml()
                val view = xml.setup(dependency)

                xml.initials.bindString(userLocation.map(SentAttachmentsUserInitials))
                xml.name.bindString(fullUserLine)
                xml.message.bindString(item.map(SentAttachmentsMessageText))
                owner.bindAttachments(xml.attachments, xml.attachments, dependency, item)

                view
            }
            else -> {
                // System rows skip the author and location chain and use only the message and the
                // thread alert.
                val xml = ComponentRowMessageSystemXml()
                val view = xml.setup(dependency)

                // Each alert emitted recolours the background, errors are printed and completion
                // is ignored. The subscription is bounded by removal of the row's root view, so it
                // ends with the row.
                threadAlert.observable.subscribeBy(onError = PrintStackTraceOnError, onComplete = NoOpAction, onNext = AlertBackgroundUpdater(xml)).until(xml.xmlRoot.removed)
                // MessageWithAlert returns only the content, so the alert here only causes
                // re-evaluation.
                xml.message.bindString(item.combine(threadAlert, MessageWithAlert))
                xml.alertTypeIcon.bindImage(item.map(MessageAlertIcon))
                xml.name.bindString(item.map(MessageAuthorName))

                view
            }
        }
    }
}
