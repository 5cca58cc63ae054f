/*
 * Builds the alert-settings screen for one school and writes each change straight back to the
 * server. Construction starts a fetch of the school's alert types, which fills subscriptionStates
 * and sets isLoading while it runs. Because of that, generate may bind the list before the data
 * arrives. The list fills in once subscriptionStates is set. Two switches show the user's
 * membership flags and patch that membership record. One checkbox row per alert type patches that
 * type's subscription.
 */
package com.fennotix.android.tresit.vg.settings

import android.util.Log
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.ApiPartialQuery
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowAlertCheckboxXml
import com.fennotix.android.tresit.layouts.ManageAlertsXml
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.UserSchoolMembership
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

class ManageAlertsVG(
        val schoolId:Long,
        val session: SessionApi):ViewGenerator() {

    override val title: String
        get() = "Manage Alerts"

    /**
     * True while the alert-type request started in init is running, through working.
     */
    var isLoading: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    val subscriptionStates = StandardObservableProperty<List<AlertType>>(listOf())
    init {
        // Runs once per instance, so a second generate reuses the same loaded list and does not
        // fetch again.
        session.alertTypes.getList(ApiPartialQuery(AlertType.forSchool(schoolId)))
                .working(isLoading)
                .callDisplayingError { subscriptionStates.value = it }
    }

    /**
     * Each call builds a new observable. generate keeps one instance so that the displayed value
     * and the null check in the write handlers read the same source.
     */
    fun userSchoolMembership() = session.userSchoolMembership
            .observableList(ApiFilter.all(UserSchoolMembership.forUser(session.session.userId), UserSchoolMembership.forSchool(schoolId)))
            .map { it?.firstOrNull() }

    override fun generate(dependency: ActivityAccess): View {
        val xml = ManageAlertsXml()
        val ret = xml.setup(dependency)
        logVG(this@ManageAlertsVG, session)

        val userSchoolMembership = userSchoolMembership()

        // The switch is hidden when the current user is null or lacks permissionCanEscalateAlert.
        xml.internalContainer.bindExists(session.me.map { it?.permissionCanEscalateAlert == true })
        xml.internal.bind(
                userSchoolMembership.map { it?.includeInInternalAlert ?: true }.withWrite {
                    if(userSchoolMembership.value != null)
                        // The switch value comes from the membership observable, not from this
                        // write. It shows the stored flag after that observable refreshes.
                        session.userSchoolMembership.patch(
                            id = userSchoolMembership.value!!.id,
                            modifiers = listOf(ApiModifier("included_in_internal", it) { it })
                    ).callDisplayingError()
                })

        // Uses the same permission rule as the internal-alert switch.
        xml.approvalRequiredContainer.bindExists(session.me.map { it?.permissionCanEscalateAlert == true })
        xml.approvalRequired.bind(
                userSchoolMembership.map { it?.notifyOnApprovalRequired ?: true }.withWrite {
                    if(userSchoolMembership.value != null)

                        // Same pattern as the internal switch, patching the "included_in_approval"
                        // field instead.
                        session.userSchoolMembership.patch(
                                id = userSchoolMembership.value!!.id,
                                modifiers = listOf(ApiModifier("included_in_approval", it) { it })
                        ).callDisplayingError()
                })



        xml.fetchingAlertTypes.bindLoading(isLoading)
        xml.alertTypeList.bind(
                subscriptionStates,
                AlertType(name = "Emergency", id = -1L, school = 0L)) { o ->
            val xml = ComponentRowAlertCheckboxXml()
            val ret = xml.setup(dependency)
            xml.isChecked.bindString(o.map { it.name })
            // The row writes to the server first and updates its local state only after that call
            // succeeds.
            xml.isChecked.bind(o.map { it.subscribed }.withWrite { subscribed ->
                Log.e("ManageAlert:",subscribed.toString())
                val item = o.value
                session.alertTypes
                        .patch(
                                id=item.id,
                                modifiers = listOf(ApiModifier("subscribed", subscribed) { it })
                        ).callDisplayingError {
                            // Changes the held AlertType in place only after the patch succeeds.
                            // No new list is emitted, so on failure the object keeps its previous
                            // value.
                            item.subscribed = subscribed
                        }


            })
            return@bind ret
        }
        return ret
    }
}
