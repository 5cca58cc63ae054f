/*
 * Lets the user set their current location while responding to an alert, by picking a favourite
 * room, choosing on a map or going offsite. The favourite rooms come from an observable chain: the
 * cached alert gives its school, the school and current user select a membership, and that
 * membership's default room ids are each observed and combined. All three choices end in the same
 * sequence: patch the user's location, show loading through `selecting` while the request runs,
 * then reset the stack to SelectStatusVG.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.CacheNode
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowLocationXml
import com.fennotix.android.tresit.layouts.SelectLocationXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserSchoolMembership
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.map.MapVG
import com.fennotix.android.tresit.vg.map.offsiteForSchool
import io.reactivex.rxkotlin.subscribeBy

class SelectLocationVG(
    val alertId: Long,
    val dialog: ObservableStack<ViewGenerator>,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    /**
     * mapClick and offsiteClick read this node's current value and do nothing while the alert is
     * still null.
     */
    val alert: CacheNode<Alert> = session.alerts.observable(alertId)
    /**
     * Set by working(selecting) while a location patch is running, and combined into the list's
     * loading indicator.
     */
    val selecting = StandardObservableProperty<Boolean>(false)
    fun favoriteLocations() = alert.map { it?.school }
        .flatMapNotNull { session.userSchoolMembership.observableList(
            ApiFilter.all(
                UserSchoolMembership.forSchool(it),
                UserSchoolMembership.forUser(session.session.userId)
            )
        ) }
        .map {
            // Takes the first membership matching both the school filter and the user filter.
            it?.firstOrNull()
        }
        .flatMapNotNull { frame ->
            frame.let {
                // Unset default slots are dropped and slot order is kept, so defaults set only in
                // slots 1 and 3 give two rooms in that order.
                listOf(
                    it.defaultLocation1,
                    it.defaultLocation2,
                    it.defaultLocation3,
                    it.defaultLocation4,
                    it.defaultLocation5
                ).filterNotNull()
            }.map { id -> session.rooms.observable(id) }.combined().map { it }
        }
    override val title: String get() = "Select Location"
    override fun generate(dependency: ActivityAccess): View {
        val xml = SelectLocationXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        val locations = favoriteLocations()
        // Loading shows while a patch runs or while the room list has not yet emitted a value.
        xml.optionsLoading.bindLoading(selecting.combine(locations) { a, b -> a || b == null })
        xml.options.bind(
            data = locations.map { it ?: listOf() },
            defaultValue = null,
            makeView = { room ->
                val rowXml = ComponentRowLocationXml()
                val rowView = rowXml.setup(dependency)
                val name = room.map { it?.name ?: "Default" }
                val floor = room.map { it?.floor }.flatMapNotNull { session.floors.observable(it) }
                val building = floor.map { it?.building }.flatMapNotNull { session.buildings.observable(it) }
                // Missing names fall back to "Default" and are left out of the row text
                listOf(
                    name, floor.map { it?.name ?: "Default" }, building.map { it?.name ?: "Default" }
                ).combined().map { it.filter { it != "Default" } }.let {
                    // Filtering shifts the indexes: a room with no name, floor "2" and building
                    // "Main" gives ["2", "Main"], so "2" appears as the name and "Main" as the
                    // floor.
                    rowXml.name.bindString(it.map { it.getOrNull(0) ?: "" })
                    rowXml.floor.bindString(it.map { it.getOrNull(1) ?: "" })
                }
                rowXml.xmlRoot.onClick {
                    // Clicks on a row whose room has not loaded yet are ignored.
                    optionsClick(room.value?.id ?: return@onClick)
                }
                rowView
            }
        )
        xml.map.onClick { mapClick() }
        xml.offsite.onClick { offsiteClick() }
        return view
    }


    fun optionsClick(room: Long) {
        // On success the whole navigation stack is replaced, and callDisplayingError shows any
        // failure.
        session.users.patch(session.session.userId, listOf(User.setLocation(room)))
            .working(selecting)
            .callDisplayingError {
                stack.reset(SelectStatusVG(dialog, session))
            }
    }

    fun mapClick() {
        val school = alert.value?.school ?: return
        // The map gets optionsClick as its room callback, so a room picked there goes through the
        // same patch and navigation.
        stack.push(MapVG(stack, dialog, { }, { optionsClick(it) }, school, session))
    }

    fun offsiteClick() {
        alert.value?.let { value ->
            val school = value.school
            // onErrorResumeNext covers both the offsite lookup and the first patch, so an error in
            // either one creates a new offsite room and patches the user to the room id it
            // returns.
            session.offsiteForSchool(school)
                .flatMap { session.users.patch(session.session.userId, listOf(User.setLocation(it.id))) }
                .onErrorResumeNext {
                    // No offsite room found: create one and move the user there
                    session.rawApi.createOffsite(session.session, school.toString())
                        .flatMap { created ->
                            session.users.patch(session.session.userId, listOf(User.setLocation(created.room_id.toLong())))
                        }
                }
                .working(selecting)
                .callDisplayingError {
                    stack.reset(SelectStatusVG(dialog, session))
                }
        }
    }

}
