/*
 * Lets the user pick an alert or drill type from a grid, either to start a new alert or to change
 * an existing one. When alertId is zero or more, the constructor fetches that alert into initial
 * so a later edit can tell whether the type changed. generate binds the title, the silent and swap
 * toggles, a loader and the type grid. Tapping a row first patches the user to drop their
 * location, and only then calls listClick. listClick either pushes StartingAlertVG for a new
 * alert, or builds field modifiers and hands them to patchAlert, which replaces the stack with the
 * status screen on success.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.getDisplayMetrics
import com.lightningkite.butterfly.views.geometry.toGFloat
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowAlertTypeXml
import com.fennotix.android.tresit.layouts.SelectAlertXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

class SelectAlertVG(
    val alertId: Long,
    val alertStack: ObservableStack<ViewGenerator>,
    val dialog: ObservableStack<ViewGenerator>,
    val isInternal: Boolean,
    val schoolId: Long,
    val session: SessionApi
) : ViewGenerator() {

    /**
     * Set to isInternal each time generate runs, so drills start silent and alerts start audible
     * until the user toggles it.
     */
    val isSilent: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    /**
     * Filled asynchronously, so it stays null until the fetch succeeds; listClick then treats the
     * type as changed and always sends a name modifier.
     */
    var initial: Alert? = null

    init {
        if (alertId >= 0) {
            session.alerts.get(alertId).callDisplayingError {
                initial = it
            }
        }
    }

    override val title: String get() = "Select " + if (isInternal) "Drill" else "Alert"

    /**
     * For example, alertId 5 with isInternal false gives "Modify Alert Type", and alertId -1 with
     * isInternal true gives "Select Drill Type".
     */
    var titleText: MutableObservableProperty<String> =
        StandardObservableProperty((if (alertId >= 0) "Modify" else "Select") + " " + (if (isInternal) "Drill" else "Alert") + " Type")

    /**
     * Bound to the internalAlert toggle; when true, the chosen alert gets the opposite internal
     * flag from isInternal.
     */
    var swapDrillOrAlert : MutableObservableProperty<Boolean> = StandardObservableProperty(false)


    override fun generate(dependency: ActivityAccess): View = with(dependency) {
        val xml = SelectAlertXml()
        val view = xml.setup(this)

        logVG(this@SelectAlertVG, session)

        xml.selectAlertOrDrill.bindString(titleText)
        xml.back.onClick(::backClick)

        // Visibility is first set from alertId, then bindExists also ties it to whether the
        // current user can escalate alerts.
        xml.internalAlert.visibility = if (alertId >= 0) View.VISIBLE else View.GONE
        xml.internalAlert.bindExists(session.me.map { it != null && it.permissionCanEscalateAlert })

        xml.internalAlert.bind(swapDrillOrAlert)
        with(dependency){
            // The label names the kind the toggle switches to, the opposite of the current one.
            if(isInternal){
                xml.internalAlert.setTextResource(R.string.change_to_alert)
            } else {
                xml.internalAlert.setTextResource(R.string.change_to_drill)
            }
        }

        isSilent.value = isInternal
        xml.silentAlert.bind(isSilent)

        xml.alertTypeLoader.bindLoading(isLoading)
        // Shows loading while a patch is running and while the type list is still null.
        xml.alertTypeLoader.bindLoading(session.alertTypes.observableList(AlertType.forSchool(schoolId)).map { it == null })

        // Between 2 and 4 columns, one per 200dp of screen width
        xml.list.layoutManager = GridLayoutManager(
            xml.list.context,
            (dependency.getDisplayMetrics().widthPixels.toGFloat() / dependency.getDisplayMetrics().density / 200f).toInt().coerceAtMost(4).coerceAtLeast(2)
        )
        // The grid lists types matching both this school and the alert filter, and a null list is
        // shown as empty.
        xml.list.bind(
            session.alertTypes.observableList(ApiFilter.all(AlertType.forSchool(schoolId), AlertType.forAlert())).map { it ?: listOf() },
            AlertType(id = -1, school = -1, name = "Emergency")
        ) { observable ->
            val rowXml = ComponentRowAlertTypeXml()
            val rowView = rowXml.setup(this)
            // listClick runs only after the location patch succeeds, using the row's current type;
            // isGroup is true only when groups is non-null and non-empty.
            rowXml.xmlRoot.onClick {
                //remove location if the user sets it off
                session.users.patch(session.session.userId, listOf(
                    User.removeLocation)).callDisplayingError {
                    listClick(
                        observable.value.id,
                        observable.value.requiresAdminApproval,
                        observable.value.groups?.isNotEmpty() == true)
                }
            }
            rowXml.icon.bindImage(observable.map { it.icon?.asImage() })
            rowXml.name.bindString(observable.map { it.name })
            println("name:" + observable.map { it.name }.value +",,,,urgency" + observable.map { it.urgency }.value)
            rowView
        }
        view
    }

    /**
     * Leaves this screen by popping it off the alert stack.
     */
    fun backClick() {
        alertStack.pop()
    }

    fun listClick(alertTypeId: Long, requiresAdminApproval: Boolean, isGroup: Boolean) {
        // New alert: internal is flipped when the swap toggle is on, so isInternal true with swap
        // on gives internal false.
        if (alertId == -1L) {
            alertStack.push(
                StartingAlertVG(
                    alert = Alert(
                        school = schoolId,
                        name = alertTypeId,
                        initiator = session.session.userId,
                        silent = isSilent.value,
                        internal = if(swapDrillOrAlert.value) !isInternal else isInternal
                    ),
                    alertStack = alertStack,
                    dialog = dialog,
                    session = session,
                    schoolId = schoolId,
                    isGroup = isGroup,
                    requiresAdminApprove = requiresAdminApproval
                )
            )
        } else {
            // Only fields that differ are sent: the name when it differs from initial, and
            // internal when the swap toggle is on.
            val modifiers = ArrayList<ApiModifier<Alert>>()
            if (!(initial?.name?.let { alertTypeId == it } ?: false)) {
                modifiers += ApiModifier("name", alertTypeId) { it.copy(name = alertTypeId) }
            }
            if(swapDrillOrAlert.value)  {
                modifiers += ApiModifier("internal", !isInternal) {it.copy(internal = !isInternal)}
            }
            // patchAlert reads only the id from this Alert; the actual changes travel in
            // modifiers.
            patchAlert(
                modifiers,
                Alert(
                    id = alertId,
                    school = schoolId,
                    name = alertTypeId,
                    initiator = session.session.userId,
                    silent = isSilent.value,
                    internal = isInternal
                )
            )
        }
    }

    /**
     * Declared after generate, but initialised during construction, so it exists before generate
     * or patchAlert can use it.
     */
    val isLoading = StandardObservableProperty(false)

    fun patchAlert(changes: List<ApiModifier<Alert>>, alert: Alert) {
        // The request runs inside post, and isLoading is true while it is in flight.
        post {
            session.alerts.patch(alert.id, changes)
                .doOnError { alertStack.pop() }
                .working(isLoading)
                .callDisplayingError {
                    // On success the whole stack is replaced by the status screen for this alert;
                    // on error, doOnError pops this screen instead.
                    alertStack.reset(
                        AlertStatusActiveVG(
                            alertId = alert.id,
                            alertStack = alertStack,
                            dialog = dialog,
                            session = session,
                            schoolId = schoolId
                        )
                    )
                }
        }
    }
}
