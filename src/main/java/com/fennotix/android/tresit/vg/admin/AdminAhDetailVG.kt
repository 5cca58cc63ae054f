/*
 * Loads one alert-history record by id, then fetches the school, alert type and users that record
 * points to, storing each in its own observable property. generate binds those properties to text
 * fields, so each field fills in when its request succeeds. The requests start in init, before any
 * view exists. Bindings made later still show values that were already set. Back pops this screen
 * off the shared navigation stack.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.zip
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminAhDetailXml
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

import io.reactivex.Single

class AdminAhDetailVG(
    val historyId: Long,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    /**
     * Starts null and is set once the history request succeeds. Both date fields read created and
     * cancelled from this one value.
     */
    val history: MutableObservableProperty<AlertHistory?> = StandardObservableProperty(null)
    val school: MutableObservableProperty<School?> = StandardObservableProperty(null)
    val alertType: MutableObservableProperty<AlertType?> = StandardObservableProperty(null)
    val startUser: MutableObservableProperty<User?> = StandardObservableProperty(null)
    val endUser: MutableObservableProperty<User?> = StandardObservableProperty(null)

    init {
        session.alertHistory.get(historyId)
            .flatMap {
                // Set before the related requests start, so the dates appear even if a later
                // lookup fails.
                history.value = it
                // Only fetch the related records that the history entry actually references
                val nextItems = ArrayList<Single<Unit>>()
                // The school is always fetched, but name, initiator and canceller are skipped when
                // null. For example, an alert that was never cancelled makes three requests, and
                // endUser stays null.
                nextItems.add(session.schools.get(it.school).map { school.value = it })
                it.name?.let { name ->
                    nextItems.add(session.alertTypes.get(name).map { alertType.value = it })
                }
                it.initiator?.let { initiator ->
                    nextItems.add(session.users.get(initiator).map { startUser.value = it })
                }
                it.canceller?.let { canceller ->
                    nextItems.add(session.users.get(canceller).map { endUser.value = it })
                }
                // zip succeeds only after every queued request succeeds. Any single failure goes
                // on to callDisplayingError.
                nextItems.zip()
            }
            .callDisplayingError()
            .forever()
    }

    override val title: String get() = "Admin Ah Detail"
    override fun generate(dependency: ActivityAccess): View {
        val xml = AdminAhDetailXml()
        val ret = xml.setup(dependency)
        logVG(this, session)

        xml.alertType.bindString(alertType.map { it?.name ?: "" })
        xml.site.bindString(school.map { it?.name ?: "" })
        // Shows an empty string until the user loads; after that, the first and last names are
        // joined by one space.
        xml.startedUser.bindString(startUser.map { it?.let { "${it.firstName} ${it.lastName}" } ?: "" })
        xml.startedDate.bindString(history.map {
            // Formats created with short date and short time parts, and shows blank while history
            // or created is null.
            it?.created?.let {
                it.format(
                    ClockPartSize.Short,
                    ClockPartSize.Short
                )
            } ?: ""
        })
        xml.endedUser.bindString(endUser.map { it?.let { "${it.firstName} ${it.lastName}" } ?: "" })
        xml.endedDate.bindString(history.map {
            // cancelled is null for alerts that have not ended, which leaves this field blank.
            it?.cancelled?.let {
                it.format(
                    ClockPartSize.Short,
                    ClockPartSize.Short
                )
            } ?: ""
        })

        xml.back.onClick { backClick() }
        return ret
    }

    /**
     * Removes this screen from the top of the shared stack, returning to the screen that pushed
     * it.
     */
    fun backClick() {
        stack.pop()
    }
}
