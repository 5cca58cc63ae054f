/*
 * Shows the safe alert status screen, from which permitted users start an alert or a drill. On
 * construction it reads the saved session from preferences. If the signed-in user may accept
 * alerts, it also fetches pending admin approvals and replaces the alert stack with an approval
 * dialog for the first one. generate() shows a progress indicator until a user patch call returns.
 * That call's success handler sets the observables that drive the visibility bindings, and both
 * buttons push a SelectAlertVG onto the main stack, differing only in isInternal.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertStatusSafeXml
import com.fennotix.android.tresit.model.AdminApprovalListResponse
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.admin.AdminApproveDialogVG
import io.reactivex.disposables.Disposable

/**
 * alertStack and dialog are handed on to every screen this one opens, while stack receives the
 * SelectAlertVG pushes.
 */
class AlertStatusSafeVG(
        val alertStack:ObservableStack<ViewGenerator>,
        val dialog: ObservableStack<ViewGenerator>,
        val schoolId: Long,
    val drillEnabled:Boolean,
    val session: SessionApi,
    val stack:ObservableStack<ViewGenerator>,
    val schoolFilter: MutableObservableProperty<School?>
) : ViewGenerator() {
    /**
     * Stays false until the patch call succeeds and then copies drillEnabled, so the drill button
     * stays hidden while loading.
     */
    val hasDrillEnabled: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    /**
     * Starts true so the progress view exists from the first frame. It is cleared only on patch
     * success, so a failed call leaves it shown.
     */
    val showProgress: MutableObservableProperty<Boolean> = StandardObservableProperty(true)
    override val title: String
        get() = "Alert Status Safe"

    // Session stored in preferences, or null if missing or unreadable
    val s: Session? = Preferences.sharedPreferences.getString(
        "session",
        null
    )?.let {
        // Parse failures are caught here, so a corrupt stored value yields null instead of failing
        // construction.
        try {
            HttpClient.mapper.readValue<Session>(
                it,
                object : TypeReference<Session>() {})
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Users allowed to accept alerts get the first pending approval request shown
    val alertRequest: Disposable? = if (session.me.map { it?.permissionCanAcceptAlert == true }.value) {
        // The permission is read once, at construction. With no saved session no request is made,
        // and alertRequest stays null even for a permitted user.
        s?.let { savedSession ->
            savedSession.let { it1 ->
                session.rawApi.adminApproval(it1, "").callDisplayingError(
                    onSuccess = {
                        if(it.isNotEmpty()){
                            val alertId = it[0].id
                            // Only the first entry of the list is used, and any further pending
                            // approvals are not shown. Missing alertType and schoolName become
                            // empty strings.
                            val alertRe = AdminApprovalListResponse(
                                id = alertId,
                                schoolId = it[0].schoolId,
                                alertType = it[0].alertType ?: "",
                                schoolName = it[0].schoolName ?: "",
                                initiatorName = it[0].initiatorName.toString(),
                                description = it[0].description.toString(),
                                initiator = it[0].initiator,
                                cellNumber = it[0].cellNumber
                                )
                            println("this is from Alertsafe-----> ${it[0].cellNumber}")
                            // reset replaces whatever is on the alert stack rather than pushing on
                            // top of it.
                            alertStack.reset(AdminApproveDialogVG(alertRe,session,dialog,schoolFilter,alertStack,stack))

                        }
                    }
                )
            }
        }
    }else{
        null
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = AlertStatusSafeXml()
        val v = xml.setup(dependency)
        val hasPermission = StandardObservableProperty(false)
        val updatePermission = StandardObservableProperty(false)
        logVG(this,session)
        xml.progress?.bindExists(showProgress)
        // The patch result supplies the permissions. hasPermission is true only when
        // "schools.add_alert" is among them, and updatePermission is its negation, so after
        // success either the start buttons or the no-permission text is visible. Before success,
        // neither is.
        session.users.patch(session.session.userId,listOf(User.removeLocation)).callDisplayingError(
            onSuccess = {
                hasPermission.value = "schools.add_alert" in it.permissions
                updatePermission.value = !hasPermission.value
                hasDrillEnabled.value = (drillEnabled)
                showProgress.value = false
            }
        )
        xml.idStartMainAlert.onClick { startAlertClick() }
        // Checked once when the view is generated, so a later change to schoolFilter does not
        // reopen this dialog.
        if(schoolFilter.value?.name?.contains("Default Test Site") == true){
            showDialog(ViewStringResource(R.string.contact_your_rep_to_get_assigned_to_site))
        }
        xml.idStartMainAlert.bindVisible(hasPermission)
        xml.idStartMainDrill.bindVisible(hasPermission)
        xml.tvNoPermission.bindVisible(updatePermission)
        println("value:--->${hasDrillEnabled.value}")
        // This view is already bound to hasPermission. The success handler sets hasDrillEnabled
        // after hasPermission, so drill visibility ends up following drillEnabled and permission.
        xml.idStartMainDrill.bindVisible(hasDrillEnabled.map { it && hasPermission.value })
        xml.idStartMainDrill.onClick { startDrillClick() }
        return v
    }

    fun startAlertClick(){
        // -1L is passed as the first argument on both paths. isInternal set to false marks a real
        // alert.
        stack.push(SelectAlertVG(-1L,alertStack,dialog,isInternal = false,schoolId = schoolId,session = session))
    }
    fun startDrillClick(){
        // Identical to the alert path except isInternal = true, which marks the drill.
        stack.push(SelectAlertVG(-1L,alertStack,dialog,isInternal = true,schoolId = schoolId,session = session))
    }
}
