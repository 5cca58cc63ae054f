/*
 * AlertVG shows an alert screen whose content is whatever view generator sits in its own
 * alertStack. While the class is being built, it reads a saved session from preferences and, if
 * one exists, requests admin approvals so it can put an approval dialog for the first one into the
 * stack. Once the view is generated, viewDecider follows the school filter and the newest alert to
 * swap in a list, an active status or a safe status view. Back presses go to alertStack first.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertXml
import com.fennotix.android.tresit.model.AdminApprovalListResponse
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.admin.AdminApproveDialogVG

import io.reactivex.Observable

class AlertVG(
    val dialog: ObservableStack<ViewGenerator>,
    val schoolFilter: MutableObservableProperty<School?>
    ,val session: SessionApi
) : ViewGenerator(), HasBackAction {
    /**
     * Every branch calls reset on this stack, which replaces its whole contents, so there is only
     * ever one content view at a time to step back through.
     */
    val alertStack = ObservableStack<ViewGenerator>()
    var schoolName: ObservableProperty<String> = StandardObservableProperty("")

    override fun onBackPressed(): Boolean = alertStack.backPressPop()

    // Variable to store the session data
    val s = Preferences.sharedPreferences.getString("session", null)?.let {
        // A missing key or unparsable JSON both leave s null (the parse error is printed), and
        // then no approval request is made.
        try {
            HttpClient.mapper.readValue(it, object : TypeReference<Session>() {})
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Shows the first pending admin approval, if there is one
    val alertRequest = s?.let {
        session.rawApi.adminApproval(
            it, ""
        ).callDisplayingError {

                // Only the first record is used; an empty list leaves the stack unchanged.
                it ->
            if(it.isNotEmpty()) {
                // Accessing the first element from the list
                val firstRecord = it[0]

                // Using the first record's properties to create an AdminApprovalListResponse object
                val adminApprovalListResponse = AdminApprovalListResponse(
                    id = firstRecord.id,
                    schoolId = firstRecord.schoolId,
                    alertType = firstRecord.alertType ?: "",
                    schoolName = firstRecord.schoolName ?: "",
                    initiatorName = firstRecord.initiatorName.toString(),
                    description = firstRecord.description.toString(),
                    initiator = firstRecord.initiator,
                    cellNumber = firstRecord.cellNumber
                )
                println("this is from alertVg-----> "+firstRecord.cellNumber)

                // The same alertStack is passed both as alertStack and as stack.
                alertStack.reset(
                    AdminApproveDialogVG(
                        data = adminApprovalListResponse,
                        session = session,
                        dialog = dialog,
                        schoolFilter = schoolFilter,
                        alertStack = alertStack,
                        stack = alertStack
                    )
                )

            }
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so this Default reset happens after s is
     * parsed and the approval request is issued.
     */
    init {
        alertStack.reset(ViewGenerator.Default())
    }

    // Shows the alert list without a school, otherwise the active or safe status of the school's latest alert
    fun viewDecider() = schoolFilter.observable.switchMap {
        val school = it.value
        // With no school there is no alert query; a single emission shows AlertsVG.
        if (school == null) Observable.just(Unit).doOnNext {
            alertStack.reset(
                AlertsVG(
                    dialog = dialog,
                    schoolFilter = schoolFilter,
                    session = session,
                    stack = alertStack
                )
            )
        }
        else school.id.let { schoolId ->
            session.alerts.observableList(
                Alert.forSchool(schoolId),
                limit = 1
            ).map { it?.firstOrNull()?.id ?: -1L }.observableNN.distinctUntilChanged().doOnNext { chainTime ->
                if (chainTime != -1L)
                    // The query asks for at most one alert and maps it to its id, or to -1 when
                    // there is none. distinctUntilChanged resets the stack only when that id
                    // changes: ids 7, 7, -1 give one active view for alert 7, then the safe view.
                    alertStack.reset(
                        AlertStatusActiveVG(
                            alertId = chainTime,
                            alertStack = alertStack,
                            dialog = dialog,
                            schoolId = schoolId,
                            session = session
                        )
                    )
                else {
                    // drill_enabled is read from the school value at the time the filter emitted,
                    // not re-read later.
                    alertStack.reset(
                        AlertStatusSafeVG(
                            stack = alertStack,
                            dialog = dialog,
                            schoolId = schoolId,
                            drillEnabled = school.drill_enabled,
                            session = session,
                            alertStack = alertStack,
                            schoolFilter = schoolFilter

                        )
                    )
                }
            }
        }.map { Unit }
    }

    override val title: String get() = "Alert"

    override fun generate(dependency: ActivityAccess): View {
        val xml = AlertXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        // Binding the view decider to observe changes
        viewDecider().subscribe().until(view.removed)

        // Binding the alert stack to the content view
        xml.content.bindStack(dependency, alertStack)
        // Before this point, viewDecider's subscription is tied to view.removed, so it ends when
        // the view leaves; each generate call starts a new one.
        return view
    }
}
