/*
 * Builds a settings screen that lists the schools the current user belongs to, one row per school
 * showing its name. Tapping a row pushes an alert-management screen for that school, wrapped in a
 * dialog, onto the shared navigation stack. The public loading flag starts false and drives the
 * fetching indicator.
 */
package com.fennotix.android.tresit.vg.settings

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowSchoolNameXml
import com.fennotix.android.tresit.layouts.SchoolListXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.DialogWrapperVG

class SchoolListVG(
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String get() = "Manage Alerts"
    var loading: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    override fun generate(dependency: ActivityAccess): View {
        val xml = SchoolListXml()
        val v = xml.setup(dependency)
        logVG(this, session)
        // The indicator follows the loading flag, which only changes when another caller sets it.
        xml.fetchingSchools.bindLoading(loading)
        // Lists only the schools the current user belongs to; the placeholder school is used as the default row value.
        xml.schoolList.bind(
            session.schools.observableList(School.myUserBelongsTo()).map { it ?: listOf() },
            School(name = "School")
        ) { school ->
            ComponentRowSchoolNameXml().let { row ->
                row.setup(dependency).also {
                    row.unreadIndicator.visibility = View.GONE
                    // The id is read from the row's observable when tapped, so a recycled row
                    // opens the school it currently shows, not the one it was first bound to.
                    row.xmlRoot.onClick { schoolClick(school.value.id) }
                    row.schoolName.bindString(school.map { it.name })
                }
            }
        }
        return v
    }

    fun schoolClick(schoolId: Long) {
        // The wrapper gets the same stack as this screen, so both push onto one navigation
        // history.
        stack.push(DialogWrapperVG(ManageAlertsVG(schoolId, session), stack))
    }
}
