/*
 * Shows the session's schools as a list with one tappable row per school. The list follows
 * session.schools and treats a null list as empty. Tapping a school's name pushes
 * DefaultLocationSettingsVG for that school's id onto stack.
 */
package com.fennotix.android.tresit.vg.settings

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowSchoolNameButtonXml
import com.fennotix.android.tresit.layouts.DefaultLocationsListXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG

class DefaultLocationsListVG(
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>,
    val dialog: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override fun generate(dependency: ActivityAccess): View {
        val xml = DefaultLocationsListXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        // Each row is bound to its own observable element, and School(name = "") is the
        // placeholder value the binder is given alongside the list.
        xml.schoolList.bind(
            session.schools.observableList()
                .map{ it ?: listOf() },
            School(name = "")
        ) { observable ->
            val cellXml = ComponentRowSchoolNameButtonXml()
            val cellView = cellXml.setup(dependency)
            cellXml.schoolName.bindString(observable.map{ it.name })
            // The id is read from observable.value when the name is tapped, not when the row is
            // built, so the tap uses whichever school the row holds at that moment.
            cellXml.schoolName.onClick { cellXmlRootClick(observable.value.id) }
            cellView
        }
        return view
    }

    fun cellXmlRootClick(schoolId: Long) {
        stack.push(DefaultLocationSettingsVG(schoolId, session, stack, stack))
    }

    override val title: String
        get() = "Default Locations Settings"
}
