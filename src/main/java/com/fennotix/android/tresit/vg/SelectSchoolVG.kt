/*
 * Builds a school-picker screen that sits on a view stack. generate binds the search text to
 * filter and turns the alert list into an Alert, Drill or None classification for the background.
 * It passes both to bindSchoolSelect, and choosing a school reports it through onSelected, then
 * pops this screen with stack.dismiss. The complete-task button only dismisses, and of the click
 * helpers only schoolsClick reports a school first.
 */
package com.fennotix.android.tresit.vg

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.CacheEdge
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.SelectSchoolXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertClassificationEnum
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.util.logVG

class SelectSchoolVG(
    val onSelected: (School) -> Unit,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>,
) : ViewGenerator() {
    override val title: String = "Select School"
    val filter = StandardObservableProperty<String>("")
    /**
     * Alerts sorted by createdSort; in this class they are used only to pick the background
     * classification.
     */
    val allAlerts: CacheEdge<Alert> = session.alerts.observableList(
        sort = Alert.createdSort,
    )
    /**
     * Schools the user belongs to, sorted by name, with a null entry placed first; a null source
     * list yields just that single null.
     */
    val schools = session.schools
        .observableList(
            School.myUserBelongsTo()
        ).map { schools: List<School>? -> schools?.sortedBy { it.name } ?: emptyList() }
        .map { schools -> listOf<School?>(null) + schools }

    override fun generate(dependency: ActivityAccess): View {
        val xml = SelectSchoolXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        xml.completeTask.onClick {
            completeTaskClick()
        }
        xml.filter.bindString(filter)
        // Alert if any alert is not a drill, Drill if all are drills, None if there are none.
        val backgroundDrawable = allAlerts.map {
            // A null list falls through to None, since both safe calls give null rather than true.
            if (it?.any { !it.drill } == true) AlertClassificationEnum.Alert
            else if (it?.any() == true) AlertClassificationEnum.Drill
            else AlertClassificationEnum.None
        }
        xml.schools.bindSchoolSelect(
            dependency,
            session,
            filter,
            ConstantObservableProperty(School(NO_ID, "-")),
            backgroundDrawable
        ) {
            // The callback runs before dismiss, so the caller receives the school while this
            // screen is still on the stack.
            onSelected(it)
            stack.dismiss()
        }
        return view
    }

    /**
     * Leaves without choosing a school; onSelected is not called.
     */
    fun completeTaskClick() {
        stack.dismiss()
    }

    fun cellXmlXmlRootClick() {
        stack.dismiss()
    }

    fun schoolsClick(school: School) {
        onSelected(school)
        stack.dismiss()
    }
}
