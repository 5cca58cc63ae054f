/*
 * Shows one room of a school as a dialog and offers the actions that apply to it: moving the
 * signed-in user there, adding or removing it as a default location, setting the room status or
 * medical flag, listing the people in it and moving another person there. generate builds the
 * layout and binds each control's visibility and style to combinations of session.me, the user's
 * school membership and whether the school has ongoing alerts. Clicks go to the click methods,
 * which send patches through SessionApi. Each request is paired with one of four flag properties
 * through working, and that flag drives the loading state of the control that started it. Closing
 * pops the dialog stack, and moving a person pushes a contacts picker onto the same stack.
 */
package com.fennotix.android.tresit.vg.map

import android.view.View

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.rx.zip
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.ViewStringTemplate
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextColorResource
import com.lightningkite.butterfly.views.setTextResource
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowPersonXml
import com.fennotix.android.tresit.layouts.LocationDetailXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserSchoolMembership
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.DialogWrapperVG
import com.fennotix.android.tresit.vg.chat.ContactsVG

import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

/**
 * dialog is the stack this screen sits on. roomId selects the room shown and patched, and schoolId
 * selects the alerts and the membership consulted.
 */
class LocationDetailVG(
        val dialog: ObservableStack<ViewGenerator>,
        val roomId: Long,
        val schoolId: Long,
        val session: SessionApi
) : ViewGenerator() {

    override val title: String get() = "Location Detail"

    /**
     * Each flag is passed to working by one group of requests and bound with bindLoading to the
     * matching control; addingAsDefault serves both adding and removing a default location.
     */
    val settingLocation = StandardObservableProperty(false)
    val addingAsDefault = StandardObservableProperty(false)
    val settingStatus = StandardObservableProperty(false)
    val settingMedical = StandardObservableProperty(false)

    val room = session.rooms.observable(roomId)
    val ongoingAlerts = session.alerts.observableList(Alert.forSchool(schoolId))
    /**
     * A null alert list counts as no active alert; this value gates most of the controls in
     * generate.
     */
    val hasActiveAlert = ongoingAlerts.map { alerts -> alerts != null && alerts.isNotEmpty() }


    /**
     * Each call builds a new membership query for this user and school. When no membership
     * matches, the result is null, which hides the default-location button and makes its click do
     * nothing.
     */
    fun schoolRelationship(): ObservableProperty<UserSchoolMembership?> {
        return session.userSchoolMembership.observableList(
                ApiFilter.all(
                        UserSchoolMembership.forUser(session.session.userId),
                        UserSchoolMembership.forSchool(schoolId)
                )
        ).map { it?.firstOrNull() }
    }

    /**
     * Follows the room's floor id to the floor record, so the floor changes whenever the room's
     * floor changes.
     */
    fun floor(): ObservableProperty<Floor?> = room.flatMapNotNull {
        session.floors.observable(it.floor)
    }

    /**
     * Takes the floor property as an argument instead of calling floor() again, so the title and
     * building share one floor query.
     */
    fun building(floor: ObservableProperty<Floor?>): ObservableProperty<Building?> = floor.flatMapNotNull {
        session.buildings.observable(it.building)
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = LocationDetailXml()
        val v = xml.setup(dependency)

        logVG(this, session)

        val schoolRelationship = schoolRelationship()
        val floor = floor()
        // The title joins the room, floor and building names, dropping nulls and any name equal to
        // "Default"; e.g. room "101", floor "Default", building "Main" gives "101 - Main".
        val building = building(floor)

//        set the title
        xml.title.bindString(
                listOf(
                        room.map { it?.name },
                        floor.map { it?.name },
                        building.map { it?.name }
                ).combined()
                        .map { it.filterNotNull().filter { it != "Default" }.joinToString(" - ") }
        )

        with(xml) {

            close.onClick {
                closeClick()
            }

            settingLocation.bindLoading(this@LocationDetailVG.settingLocation)
            // Visible only to a local user while an alert is active and the user is not already in
            // this room.
            settingLocation.bindExists(
                    session.me.combine(hasActiveAlert) { user, hasAlert ->
                        user != null && user.localUser && (user.currentLocation != roomId && hasAlert)
                    }
            )

            setLocation.onClick {
                setLocationClick()
            }

            addingDefaultLocation.bindLoading(addingAsDefault)
            // Visible only to a local user who has a membership, and only when no alert is active.
            addingDefaultLocation.bindExists(
                    session.me.combine(schoolRelationship) { user, schoolRelationship ->
                        user != null && schoolRelationship != null && user.localUser
                    }.combine(hasActiveAlert) { localUser, hasAlert ->
                        localUser && !hasAlert
                    }
            )

            // 0 = can't add, 1 = can remove, 2 = can add
            session.me.combine(schoolRelationship) { _, membership ->
                when {
                    membership == null -> 0
                    // Order matters: a room already among the defaults gives 1 even when five are
                    // set, so it can still be removed. Five other defaults give 0.
                    membership.defaultLocations.contains(roomId) -> 1
                    membership.defaultLocations.size >= 5 -> 0
                    else -> 2
                }
            }.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}, onNext = {
                when (it.value) {
                    // State 0 only changes the look; the click handler below still runs and
                    // decides what to do.
                    0 -> {
                        addAsDefaultLocation.setBackgroundResource(R.drawable.button_background_disabled)
                        addAsDefaultLocation.setTextColorResource(R.color.foregroundFade)
                    }
                    1 -> {
                        addAsDefaultLocation.setBackgroundResource(R.drawable.unsafe_button_background)
                        addAsDefaultLocation.setTextColorResource(R.color.foreground)
                    }
                    else -> {
                        addAsDefaultLocation.setBackgroundResource(R.drawable.safe_button_background)
                        addAsDefaultLocation.setTextColorResource(R.color.foreground)
                    }
                }
            }).until(addAsDefaultLocation.removed)

//            set the text for the default button depending on whether in default locations
            schoolRelationship.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = {}, onNext = {
                addAsDefaultLocation.setTextResource(if (it.value?.defaultLocations?.contains(roomId) == true) R.string.remove_as_default_location else R.string.add_as_default_location)
            }).until(addAsDefaultLocation.removed)

//            onClick
            addAsDefaultLocation.onClick {
                // Reads the membership's current value at click time, so no request is sent while
                // it is null.
                val relation = schoolRelationship.value ?: return@onClick
                val defaultLocations = relation.defaultLocations
                when {
                    defaultLocations.contains(roomId) -> {
                        removeAsDefaultLocationClick()
                    }
                    // At five or more defaults, every default room is fetched and the rooms are
                    // combined with zip. Their names are then shown one per line inside the
                    // exceed_max_defaults message.
                    defaultLocations.size < 5 -> addAsDefaultLocationClick()
                    else -> defaultLocations.map { session.rooms.get(it) }.zip().callDisplayingError {
                        showDialog(
                                ViewStringTemplate(
                                        ViewStringResource(R.string.exceed_max_defaults),
                                        listOf(ViewStringRaw(it.joinToString("\n") { room -> room.name }))
                                )
                        )
                    }
                }
            }
            settingStatus.bindLoading(this@LocationDetailVG.settingStatus)
            // Status buttons appear only during an alert; a local user must also currently be in
            // this room, while other users always see them.
            settingStatus.bindExists(
                    session.me.combine(hasActiveAlert) { user, alert ->
                        user != null && alert && when {
                            user.localUser -> user.currentLocation == roomId
                            else -> true
                        }
                    }
            )

            safe.onClick {
                safeClick()
            }
            unsafe.onClick {
                unsafeClick()
            }
            // Cleared and reset sit in extraButtons, shown only with permissionCleared; safe and
            // unsafe are shown only to local users.
            extraButtons.bindExists(session.me.map { it?.permissionCleared == true })
            safe.bindExists(session.me.map { it != null && it.localUser })
            unsafe.bindExists(session.me.map { it != null && it.localUser })
            cleared.onClick {
                clearedClick()
            }
            reset.onClick {
                resetClick()
            }

            settingMedical.bindLoading(this@LocationDetailVG.settingMedical)
            // The medical toggle has the opposite condition to the status buttons: a non-local
            // user must be in this room, while a local user always sees it during an alert.
            settingMedical.bindExists(
                    session.me.combine(hasActiveAlert) { user, alert ->
                        user != null && alert && when {
                            !user.localUser -> user.currentLocation == roomId
                            else -> true
                        }
                    }
            )

            // The checked state is read from the room's needsMedicalAttention, with a missing room
            // read as false. A change is sent as a patch on the room, with settingMedical showing
            // progress.
            needMedicalAttention.bind(
            /*bind the boolean property*/
                    room.map { it?.needsMedicalAttention ?: false }.withWrite { newStatus ->
                        session.rooms.patch(
                                roomId,
                                listOf(Room.setNeedsMedical(newStatus))
                        ).working(this@LocationDetailVG.settingMedical).callDisplayingError()
                    })

            peopleInRoomHeader.bindExists(hasActiveAlert)
            peopleInRoomContainer.bindExists(hasActiveAlert)
            peopleInRoom.bindExists(hasActiveAlert)
            // Lists users whose location is this room, with a null list shown as empty. User(email
            // = "") is the default item passed to bind, and each row shows only the person's name.
            peopleInRoom.bind(
                    session.users.observableList(
                            User.inLocation(roomId)
                    ).map { it ?: listOf() },
                    User(email = ""),
                    component@{
                        val xml = ComponentRowPersonXml()
                        val v = xml.setup(dependency)
                        xml.name.bindString(it.map { it.name })
                        return@component v
                    }
            )

            // Shown only to users with permissionEditUser.
            movePerson.bindExists(session.me.map { it != null && it.permissionEditUser })
            movePerson.onClick {
                movePersonClick()
            }
        }

        return v
    }

    /**
     * Pops this screen off the dialog stack.
     */
    fun closeClick() {
        dialog.dismiss()
    }

    /**
     * A room that already has a status only gets the user's location patched. Otherwise the user's
     * previous room status is carried over first. Both statuses count as Safe when absent, and the
     * room keeps whichever of the two ranks lower by comparableValue.
     */
    fun setLocationClick() {
        // Uses the cached room value; before the room loads this is null, so the carry-over path
        // runs.
        if (session.rooms.observable(roomId).value?.safe != null) {
            session.users.patch(session.session.userId, listOf(User.setLocation(roomId)))
                    .working(settingLocation)
                    .callDisplayingError()
        } else {
            // The user's previous status is Safe when the user has no current location or that
            // room has no status.
            session.users.get(session.session.userId).flatMap { user ->
                user.currentLocation?.let { location ->
                    session.rooms.get(location).map {
                        it.safe ?: StatusEnum.Safe
                    }
                } ?: Single.just(StatusEnum.Safe)
            }.flatMap { startingStatus ->
                session.rooms.get(roomId).map {
                    // Example: if this room ranks below the starting status, Box(null) means no
                    // status write; otherwise the starting status, which ranks equal or lower, is
                    // written.
                    if ((it.safe ?: StatusEnum.Safe).comparableValue < startingStatus.comparableValue)
//                    keep the room's current status
                        Box.wrap<StatusEnum?>(null)
                    else
//                    carry over the status of the previous location
                        Box.wrap<StatusEnum?>(startingStatus)
                }
            }.flatMap {
                // map {} turns the patched room into Unit so both branches emit the same type. The
                // room patch finishes before the user is moved, so a failed status write leaves
                // the user's location unchanged.
                it.value?.let { value -> session.rooms.patch(roomId, listOf(Room.setStatus(value))).map {} } ?: Single.just(
                        Unit
                )
            }.flatMap {
                session.users.patch(session.session.userId, listOf(User.setLocation(roomId)))
            }.working(settingLocation)
                    .callDisplayingError()
        }
    }

    /**
     * Rebuilds the same membership query as schoolRelationship and reads its value at once. If
     * that value is null, nothing is sent.
     */
    fun addAsDefaultLocationClick() {
        val relation = session.userSchoolMembership.observableList(
                ApiFilter.all(
                        UserSchoolMembership.forUser(session.session.userId),
                        UserSchoolMembership.forSchool(schoolId)
                )
        ).map { it?.firstOrNull() }.value
        relation?.let {
            // listOfNotNull turns a null modification into an empty patch list.
            val modification = relation.addDefaultLocation(roomId)
            session.userSchoolMembership.patch(relation.id, listOfNotNull(modification)).working(addingAsDefault)
                    .callDisplayingError()
        }
    }

    /**
     * Mirrors addAsDefaultLocationClick, using removeDefaultLocation and the same addingAsDefault
     * flag.
     */
    fun removeAsDefaultLocationClick() {
        val relation = session.userSchoolMembership.observableList(
                ApiFilter.all(
                        UserSchoolMembership.forUser(session.session.userId),
                        UserSchoolMembership.forSchool(schoolId)
                )
        ).map { it?.firstOrNull() }.value
        relation?.let {
            val modification = relation.removeDefaultLocation(roomId)
            session.userSchoolMembership.patch(relation.id, listOfNotNull(modification)).working(addingAsDefault)
                    .callDisplayingError()
        }
    }

    /**
     * safeClick, unsafeClick and clearedClick differ only in the status written. Each passes
     * dialog.dismiss as the callback to callDisplayingError.
     */
    fun safeClick() {
        session.rooms.patch(roomId, listOf(Room.setStatus(StatusEnum.Safe))).working(settingStatus)
                .callDisplayingError { dialog.dismiss() }
    }

    fun unsafeClick() {
        session.rooms.patch(roomId, listOf(Room.setStatus(StatusEnum.Unsafe))).working(settingStatus)
                .callDisplayingError { dialog.dismiss() }
    }

    fun clearedClick() {
        session.rooms.patch(roomId, listOf(Room.setStatus(StatusEnum.Cleared))).working(settingStatus)
                .callDisplayingError { dialog.dismiss() }
    }

    /**
     * Clears the status through setNullStatus instead of writing a value.
     */
    fun resetClick() {
        session.rooms.patch(roomId, listOf(Room.setNullStatus())).working(settingStatus).callDisplayingError {
            dialog.dismiss()
        }
    }

    /**
     * Pushes a contacts picker wrapped in DialogWrapperVG onto the same stack. Choosing a user
     * patches that user's location to this room, with progress shown through the picker's working
     * property, and then dismisses the dialog.
     */
    fun movePersonClick() {
        dialog.push(
                DialogWrapperVG(
                        ContactsVG(
                                false,
                                { user, working ->
                                    session.users.patch(user.id, listOf(User.setLocation(roomId))).working(working)
                                            .callDisplayingError { dialog.dismiss() }
                                },
                                session.schools.observable(schoolId),
                                session
                        ),
                        dialog
                )
        )
    }
}
