/*
 * Builds the admin screen: a row of tab buttons, a content area bound to the nested adminStack,
 * and a header showing the chosen school. Each tab resets adminStack to one root generator, and
 * that root decides which tab looks selected. The schoolFilter property is handed to every root
 * generator, so they all read the same selected school. Back presses pop inside adminStack until
 * only its root is left, then pop topStack to leave the admin screen.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import android.widget.ToggleButton

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.getString
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.SelectSchoolVG

import io.reactivex.rxkotlin.subscribeBy

class AdminVG(
    val dialog: ObservableStack<ViewGenerator>,
    val session: SessionApi,
    val sessionStack: ObservableStack<ViewGenerator>,
    val topStack: ObservableStack<ViewGenerator>
) : ViewGenerator(), HasBackAction {
    val adminStack = ObservableStack<ViewGenerator>()
    override val title: String get() = "Admin"
    val schoolFilter = StandardObservableProperty<School?>(null)
    /**
     * Holds the school only when session.schools has exactly one entry; an empty list, several
     * schools or a null list all give null, so hasMultipleSchools is also true when there are no
     * schools.
     */
    val onlySchool = session.schools.observableList().map { it?.singleOrNull() }
    val hasMultipleSchools = onlySchool.map { it == null }
    init {
        // Starting with the dashboard means the stack already has a root before generate binds the
        // tabs and subheader.
        adminStack.reset(AdminDashboardVG(dialog, schoolFilter, session, adminStack))
    }

    override fun onBackPressed(): Boolean {
        // With only the root left there is nothing to pop here, so the whole admin screen is
        // popped from topStack and the press is reported as handled.
        if(adminStack.stack.size == 1){
            topStack.pop()
            return true
        }
        return adminStack.backPressPop()
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = AdminXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        // Shown when adminStack has any entry, or when a school is filtered and several schools
        // exist; for example, an empty stack with a filter and just one school hides it.
        xml.back.bindVisible(adminStack.map { it.size > 0 }.combine(schoolFilter.map { it != null }.combine(hasMultipleSchools) { a, b -> a && b }) { a, b -> a || b })
        xml.back.onClick { onBackPressed() }
        xml.header.bindString(schoolFilter.map { it?.name ?: dependency.getString(R.string.all_sites) })
        xml.canChangeSchoolFilter?.bindVisible(hasMultipleSchools)
        // Falls back to "DIR-S" when the stack is empty or its top generator has no titleString.
        xml.subheader.bindString(adminStack.map { it.lastOrNull()?.titleString?.get(dependency) ?: "DIR-S" })
        xml.viewTitle.setOnClickListener {
            // With a single school there is nothing to choose, so the tap is ignored.
            if(hasMultipleSchools.value)
                viewTitleClick()
        }
        xml.back.onClick { onBackPressed() }
        xml.content.bindStack(dependency, adminStack)
        // Matching on the first entry, not the last, keeps the tab highlighted while child screens
        // are pushed above its root.
        selectedIsAlpha(xml.adminDashboard, adminStack.map { it.firstOrNull() is AdminDashboardVG })
        xml.adminDashboard.onClick { adminDashboardClick() }
        selectedIsAlpha(xml.adminUsers, adminStack.map { it.firstOrNull() is AdminUsersVG })
        xml.adminUsers.onClick { adminUsersClick() }
        selectedIsAlpha(xml.alertTypes, adminStack.map { it.firstOrNull() is AdminAlertTypesVG })
        xml.alertTypes.onClick { alertTypesClick() }
        selectedIsAlpha(xml.alertHistory, adminStack.map { it.firstOrNull() is AlertHistoryVG })
        xml.alertHistory.onClick { alertHistoryClick() }
        selectedIsAlpha(xml.alertThreads, adminStack.map { it.firstOrNull() is ChatHistoryVG })
        xml.alertThreads.onClick { alertThreadsClick() }
        return view
    }

    // Checked tabs are fully opaque, unchecked ones are dimmed.
    fun selectedIsAlpha(view: ToggleButton, selected: ObservableProperty<Boolean>) {
        // The subscription lasts until the button is removed from the window, so a regenerated
        // view does not keep updating an old button.
        selected.observable.subscribeBy(
            onNext = {
                view.alpha = if (it.value) 1f else 0.5f
                view.isChecked = it.value
            },
            onError = { it.printStackTrace() }
        ).until(view.removed)
    }

    fun viewTitleClick() {
        // The school picker is never opened while the dashboard is the root tab.
        if (adminStack.stack.firstOrNull() !is AdminDashboardVG) {
            dialog.push(SelectSchoolVG({ schoolFilter.value = it }, session, dialog))
        }
    }
    fun adminDashboardClick() {
        // reset drops any pushed child screens, so tapping a tab always lands on that tab's root.
        adminStack.reset(AdminDashboardVG(dialog, schoolFilter, session, adminStack))
    }
    fun adminUsersClick() {
        adminStack.reset(AdminUsersVG(dialog, schoolFilter, session, adminStack))
    }
    fun alertTypesClick() {
        adminStack.reset(AdminAlertTypesVG(schoolFilter, session, dialog, adminStack))
    }

    fun alertHistoryClick() {
        adminStack.reset(AlertHistoryVG(schoolFilter, session, adminStack, dialog))
    }

    fun alertThreadsClick() {
        adminStack.reset(ChatHistoryVG(dialog, schoolFilter, session, adminStack))
    }
}
