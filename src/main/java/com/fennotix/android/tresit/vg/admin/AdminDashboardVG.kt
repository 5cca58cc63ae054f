/*
 * Builds the admin dashboard screen, showing statistics from one stats request and wiring four
 * section taps to navigation. The stats value stays null until the request returns, and every
 * label shows a dash until then. Each section tap resets the shared navigation stack to another
 * admin screen. The tap passes along the same dialog stack, school filter and session, so those
 * objects carry across screens.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.asObservablePropertyDefaultNull
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.getString
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminDashboardXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG

class AdminDashboardVG (
    val dialog: ObservableStack<ViewGenerator>,
    val schoolFilter : MutableObservableProperty<School?>,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    /**
     * cache() replays one result to every mapped binding below, so the five labels share a single
     * request instead of each subscribing on its own; the property reads null before that result
     * arrives.
     */
    val stats = session.rawApi.stats(session.session).cache().toObservable().asObservablePropertyDefaultNull()

    override fun generate(dependency: ActivityAccess): View {
        val vg: AdminDashboardXml = AdminDashboardXml()
        val retVal = vg.setup(dependency)

        logVG(this, session)

        // on click user's setting
        vg.users.onClick { this.usersClick() }
        // A null stats object and a null field both fall back to "-", so the label never shows
        // blank or "null" text.
        vg.totalUsers.bindString(stats.map { it?.total_users?.toString() ?: "-" })

        //on click alert types
        vg.alertTypes.onClick { this.alertTypesClick() }
        vg.mostUsedAlert.bindString(stats.map{ it?.most_used_alert ?: "-" })
        vg.totalAlertTypes.bindString(stats.map { it?.total_alert_types?.toString() ?: "-" })

        //Alert History
        vg.alertHistory.onClick { this.alertHistoryClick() }
        vg.alertsThisMonth.bindString(stats.map { it?.alerts_this_month?.toString() ?: "-" })

        //chat
        vg.chat.onClick { this.chatClick() }
        // The average is formatted with the string resource as the format pattern, using the
        // device's default locale; a null average shows "-".
        vg.avgMessagesPerAlert.bindString(stats.map { it?.avg_mess_per_alert?.let { String.format( dependency.getString(R.string.two_decimals_rounded), it) } ?: "-" })

        // the toggle is always hidden
        vg.toggleSafeUnsafe.bindExists(StandardObservableProperty(false))
        // Goes to MoreSettingVG with only the filter and session, unlike the section taps, which
        // also pass the dialog and navigation stacks.
        vg.toggleSafeUnsafe.onClick {
            stack.reset(MoreSettingVG(schoolFilter ,session))
        }
        return retVal
    }

    fun usersClick() = stack.reset(AdminUsersVG(dialog, schoolFilter, session, stack))

    fun alertTypesClick() = stack.reset(AdminAlertTypesVG(schoolFilter, session, dialog, stack))

    fun alertHistoryClick() = stack.reset(AlertHistoryVG(schoolFilter, session, stack, dialog))

    fun chatClick() = stack.reset(ChatHistoryVG(dialog, schoolFilter, session, stack))

    override val title: String get() = "Admin Dashboard"
}
