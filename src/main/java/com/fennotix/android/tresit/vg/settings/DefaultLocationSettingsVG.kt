/*
 * A settings screen that lets the user choose up to five default rooms for their membership in one
 * school. Building it starts a fetch of the user's membership for schoolId, whose id and five
 * default location ids are copied into observable properties. generate binds each of the five
 * slots to name labels and add/delete controls, and tapping a slot pushes MapVG to pick a room id.
 * Picks and deletions change only the local properties until save patches all five slots on the
 * server and pops the screen; cancel pops without sending anything.
 */
package com.fennotix.android.tresit.vg.settings

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.DefaultLocationSettingsXml
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.UserSchoolMembership
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.map.MapVG

/**
 * stack is the navigation stack this screen and MapVG are pushed onto and popped from; dialog is
 * only passed through to MapVG.
 */
class DefaultLocationSettingsVG(
    val schoolId: Long,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>,
    val dialog: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    /**
     * Stays null until the fetch in init finds a membership; saveClick uses it to decide whether a
     * patch can be sent at all.
     */
    val usmId: MutableObservableProperty<Long?> = StandardObservableProperty(null)

    val isLoading: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    /**
     * Each valueN holds the room id of one slot, with null meaning the slot is empty; the five
     * blocks below read and write them with the same pattern, so a change to one slot's handling
     * usually needs repeating for the other four.
     */
    val value1: MutableObservableProperty<Long?> = StandardObservableProperty(null)
    val value2: MutableObservableProperty<Long?> = StandardObservableProperty(null)
    val value3: MutableObservableProperty<Long?> = StandardObservableProperty(null)
    val value4: MutableObservableProperty<Long?> = StandardObservableProperty(null)
    val value5: MutableObservableProperty<Long?> = StandardObservableProperty(null)

    /**
     * The request runs once per instance, not per generate call, so rebuilding the view does not
     * fetch again or overwrite edits already made.
     */
    init {
        session
            .userSchoolMembership
            .getList(filter = ApiFilter.all(UserSchoolMembership.forSchool(schoolId), UserSchoolMembership.forUser(session.session.userId)))
            .callDisplayingError { memberships: List<UserSchoolMembership> ->
                val membership = memberships.firstOrNull()
                // Only the first matching membership is used; if the list is empty, usmId and all
                // five slots stay null and the screen shows five empty slots.
                if(membership != null) {
                    usmId.value = membership.id
                    value1.value = membership.defaultLocation1
                    value2.value = membership.defaultLocation2
                    value3.value = membership.defaultLocation3
                    value4.value = membership.defaultLocation4
                    value5.value = membership.defaultLocation5
                }
            }.forever()
    }

    /**
     * Turns a slot's room id into the live Room from the session's room cache, so the labels
     * update when either the id or the cached room changes.
     */
    fun room1() = value1.flatMapNotNull { session.rooms.observable(it).map { room -> room } }
    fun room2() = value2.flatMapNotNull { session.rooms.observable(it).map { room -> room } }
    fun room3() = value3.flatMapNotNull { session.rooms.observable(it).map { room -> room } }
    fun room4() = value4.flatMapNotNull { session.rooms.observable(it).map { room -> room } }
    fun room5() = value5.flatMapNotNull { session.rooms.observable(it).map { room -> room } }

    /**
     * Each generate call builds fresh derived observables, so every binding made here follows this
     * view's lifetime instead of accumulating on the shared properties.
     */
    override fun generate(dependency: ActivityAccess): View {
        val xml = DefaultLocationSettingsXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        val room1 = room1()
        val room2 = room2()
        val room3 = room3()
        val room4 = room4()
        val room5 = room5()

        // The row's activated state follows the resolved Room rather than the raw id, so a slot
        // whose room has not loaded yet is not shown as activated.
        room1.subscribeBy { room ->
            xml.location1.isActivated = room != null
        }.until(xml.location1.removed)

        // names1 is [room, floor, building]; for a room "Lab 2" on floor "Second" in building
        // "North", the value label shows "Lab 2" and the floor label shows "Second, North".
        val names1 = getNames(room1)

        xml.value1.bindString(names1.map { it[0] })
        xml.value1.onClick { value1Click() }
        xml.floor1.bindString(names1.map { "${it[1]}, ${it[2]}" })
        // The two bindings test opposite conditions on the same id, so exactly one of the add and
        // delete controls is present for a slot at any time.
        xml.plusLocation1.bindExists(value1.map { it == null })
        xml.deleteLocation1.bindExists(value1.map { it != null })
        xml.deleteLocation1.onClick { deleteLocation1Click() }

        room2.subscribeBy { room ->
            xml.location2.isActivated = room != null
        }.until(xml.location2.removed)

        val names2 = getNames(room2)

        xml.value2.bindString(names2.map { it[0] })
        xml.value2.onClick { value2Click() }
        xml.floor2.bindString(names2.map { "${it[1]}, ${it[2]}" })
        xml.plusLocation2.bindExists(value2.map { it == null })
        xml.deleteLocation2.bindExists(value2.map { it != null })
        xml.deleteLocation2.onClick { deleteLocation2Click() }

        room3.subscribeBy { room ->
            xml.location3.isActivated = room != null
        }.until(xml.location3.removed)

        val names3 = getNames(room3)

        xml.value3.bindString(names3.map { it[0] })
        xml.value3.onClick { value3Click() }
        xml.floor3.bindString(names3.map { "${it[1]}, ${it[2]}" })
        xml.plusLocation3.bindExists(value3.map { it == null })
        xml.deleteLocation3.bindExists(value3.map { it != null })
        xml.deleteLocation3.onClick { deleteLocation3Click() }

        room4.subscribeBy { room ->
            xml.location4.isActivated = room != null
        }.until(xml.location4.removed)

        val names4 = getNames(room4)

        xml.value4.bindString(names4.map { it[0] })
        xml.value4.onClick { value4Click() }
        xml.floor4.bindString(names4.map { "${it[1]}, ${it[2]}" })
        xml.plusLocation4.bindExists(value4.map { it == null })
        xml.deleteLocation4.bindExists(value4.map { it != null })
        xml.deleteLocation4.onClick { deleteLocation4Click() }

        room5.subscribeBy { room ->
            xml.location5.isActivated = room != null
        }.until(xml.location5.removed)

        val names5 = getNames(room5)

        xml.value5.bindString(names5.map { it[0] })
        xml.value5.onClick { value5Click() }
        xml.floor5.bindString(names5.map { "${it[1]}, ${it[2]}" })
        xml.plusLocation5.bindExists(value5.map { it == null })
        xml.deleteLocation5.bindExists(value5.map { it != null })
        xml.deleteLocation5.onClick { deleteLocation5Click() }

        xml.cancel.onClick { cancelClick() }
        // isLoading is switched by working() only while the save request is in flight.
        xml.updating.bindLoading(isLoading)
        xml.save.onClick { saveClick() }
        return view
    }

    /**
     * The callback stores the picked id in slot 1 and pops the map screen, returning to this one
     * with the slot already updated.
     */
    fun value1Click() {
        stack.push(MapVG(stack, dialog, { true }, { it: Long ->
            value1.value = it
            stack.pop()
        }, schoolId, session))
    }

    /**
     * Clearing only empties the local slot; the server keeps the old value until save sends the
     * null.
     */
    fun deleteLocation1Click() {
        value1.value = null
    }

    fun value2Click() {
        stack.push(MapVG(stack, dialog, { true }, { it: Long ->
            value2.value = it
            stack.pop()
        }, schoolId, session))
    }

    fun deleteLocation2Click() {
        value2.value = null
    }

    fun value3Click() {
        stack.push(MapVG(stack, dialog, { true }, { it: Long ->
            value3.value = it
            stack.pop()
        }, schoolId, session))
    }

    fun deleteLocation3Click() {
        value3.value = null
    }

    fun value4Click() {
        stack.push(MapVG(stack, dialog, { true }, { it: Long ->
            value4.value = it
            stack.pop()
        }, schoolId, session))
    }

    fun deleteLocation4Click() {
        value4.value = null
    }

    fun value5Click() {
        stack.push(MapVG(stack, dialog, { true }, { it: Long ->
            value5.value = it
            stack.pop()
        }, schoolId, session))
    }

    fun deleteLocation5Click() {
        value5.value = null
    }

    /**
     * Pops without sending, so any picks or deletions made on this screen are dropped.
     */
    fun cancelClick() {
        stack.pop()
    }

    fun saveClick() {
        if(usmId.value != null) {
            // All five slots are always sent, null included, so a slot cleared here is also
            // cleared on the server. setter applies the same values to the cached membership.
            // The screen closes only after the patch succeeds; on error it stays open with the
            // edits intact.
            session
                .userSchoolMembership
                .patch(usmId.value!!, listOf(
                    ApiModifier("default_location1", value = value1.value, setter = { o -> o.copy(defaultLocation1 = value1.value) }),
                    ApiModifier("default_location2", value = value2.value, setter = { o -> o.copy(defaultLocation2 = value2.value) }),
                    ApiModifier("default_location3", value = value3.value, setter = { o -> o.copy(defaultLocation3 = value3.value) }),
                    ApiModifier("default_location4", value = value4.value, setter = { o -> o.copy(defaultLocation4 = value4.value) }),
                    ApiModifier("default_location5", value = value5.value, setter = { o -> o.copy(defaultLocation5 = value5.value) })
                ))
                .working(isLoading)
                .callDisplayingError { _ ->
                    stack.pop()
                }
        } else {
            // Without a membership id there is nothing to patch, so the screen closes and the slot
            // edits are not sent.
            stack.pop()
        }
    }

    // Produces [room name, floor name, building name] for the given room.
    fun getNames(observable: ObservableProperty<Room?>): ObservableProperty<List<String>> {
        // A null room gives a null name here, which the final map turns into an empty string.
        val roomName = observable.map { it?.name }

        // The floor is looked up from the room's floor id so the building can be reached through
        // it.
        val floor = observable
            .map { it?.floor }
            .flatMapNotNull { session.floors.observable(it) }

        val floorName =
            floor.map { it?.name }

        // The building is reached in two hops, room to floor to building, so its name changes when
        // either the room or its floor changes.
        val buildingName =
            floor.map { it?.building }
                .flatMapNotNull { session.buildings.observable(it) }
                .map { it?.name }

        // The list order fixes the indexes used in generate: 0 is the room name, 1 the floor name
        // and 2 the building name; any missing part becomes "", so an empty slot's floor label
        // reads ", ".
        return listOf(roomName, floorName, buildingName)
            .combined()
            .map { parts -> parts.map { it ?: "" } }
    }

    override val title: String
        get() = "Default Location Settings"
}
