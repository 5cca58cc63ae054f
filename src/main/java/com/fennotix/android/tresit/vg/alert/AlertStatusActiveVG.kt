/*
 * Shows one active alert, looked up by alertId in the session's alert cache, with its type icon
 * and name, a drill or alert label, a guidance accordion, approve, change and end controls, and
 * its police status. Display state comes from the `alert` observable: the alert's name is the key
 * for looking up its type and guidance, and the user's permission flags in session.me decide which
 * controls exist. Edits go through session.alerts.patch, with a boolean property marking the
 * request as in flight. Change and end push other generators onto alertStack or dialog.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.getString
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextColorResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertStatusActiveXml
import com.fennotix.android.tresit.layouts.ComponentRowGuidanceXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.PoliceStatus
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.rxkotlin.subscribeBy

/**
 * alertStack receives the change-alert screen and dialog receives the end confirmation; schoolId
 * is passed on to both.
 */
class AlertStatusActiveVG(
    val alertId: Long,
    val alertStack: ObservableStack<ViewGenerator>,
    val dialog: ObservableStack<ViewGenerator>,
    val schoolId: Long,
    val session: SessionApi
) : ViewGenerator() {
    override val title = "Alert Status Active"

    /**
     * True while the approve patch is running; shown as a loading state on approveWorking.
     */
    val approvingAlert = StandardObservableProperty(false)
    val endingAlert = StandardObservableProperty(false)
    /**
     * Starts from the cached alert's police status, or NotNotified if the alert isn't cached yet.
     * Afterwards the dropdown and the alert subscription in generate keep it updated.
     */
    val localStatus = StandardObservableProperty(session.alerts.observable(alertId)?.value?.policeStatus ?: PoliceStatus.NotNotified)
    val sendingPoliceStatus = StandardObservableProperty(false)
    val alert = session.alerts.observable(alertId)

    /**
     * Uses the alert's name as the key into alertTypes. Each call builds a new chain, so generate
     * calls it once and reuses the result.
     */
    fun alertType() =
            alert.map { it?.name }.flatMapNotNull { session.alertTypes.observable(it) }

    /**
     * Selects the guidance entries matching the alert's type name through
     * AlertGuidance.forAlertType.
     */
    fun guidances() =
            alert.map { it?.name }.flatMapNotNull { session.alertGuidances.observableList(AlertGuidance.forAlertType(it)) }

    /**
     * Id of the one expanded guidance row, or -1 when none is expanded. It lives on the generator,
     * so an existing focus survives a new generate call.
     */
    val focusedGuidance = StandardObservableProperty(-1L)

    override fun generate(dependency: ActivityAccess): View = with(AlertStatusActiveXml()) {
        val view = setup(dependency)
        logVG(this@AlertStatusActiveVG, session)
        view.apply {
            val type = alertType()
            val guidanceList = guidances()
            statusImage.bindImage(type.map { it?.icon?.asImage() })
            // Text colour follows the alert's colorResource and falls back to textForeground while
            // the alert is absent.
            alert.observable.subscribeBy(onError = { it.printStackTrace() }) { boxed ->
                val value = boxed.value
                if (value != null) {
                    statusText.setTextColorResource(value.colorResource)
                } else {
                    statusText.setTextColorResource(R.color.textForeground)
                }
            }.until(statusText.removed)
            statusText.bindString(type.map { it?.name ?: "Emergency" })
            alert.observable.subscribeBy(onError = { it.printStackTrace() }) { boxed ->
                val value = boxed.value
                if (value != null) {
                    statusText.setTextColorResource(value.colorResource)
                    typeText.setTextColorResource(value.colorResource)
                } else {
                    statusText.setTextColorResource(R.color.textForeground)
                    typeText.setTextColorResource(R.color.textForeground)
                }
            }.until(typeText.removed)
            // A null alert counts as not a drill and shows the alert wording.
            typeText.bindString(alert.map {
                if (it?.drill == true) {
                    dependency.getString(R.string.drill_in_progress)
                } else {
                    dependency.getString(R.string.alert_in_progress)
                }
            })

            // Shown if the user started the alert or may update alerts. For example, an initiator
            // without update permission still sees the bar.
            modifyBar.bindExists(alert.map { it != null && it.initiator == session.session.userId }.combine(session.me.map { it?.permissionCanUpdateAlert == true }) { a, b -> a || b })

            // Both conditions must hold. Once approveClick sets pendingApproval to false, the
            // button hides when the updated alert arrives.
            approveWorking.bindExists(session.me.map { it?.permissionCanEscalateAlert == true }.combine(alert.map { it?.pendingApproval == true }) { a, b -> a && b })
            approveWorking.bindLoading(approvingAlert)
            approve.onClick { approveClick() }

            changeBox.bindExists(session.me.map { it?.permissionCanUpdateAlert == true })
            change.onClick { changeClick(schoolId) }
            // Labels switch between drill and alert wording. A null alert leaves the previous text
            // unchanged.
            alert.observable.subscribeBy(onError = { it.printStackTrace() }) { boxed ->
                val a = boxed.value
                if (a != null) {
                    if (a.drill) {
                        change.text = "CHANGE DRILL"
                        end.text = "END DRILL"
                    } else if (!a.drill) {
                        change.text = "CHANGE ALERT"
                        end.text = "END ALERT"
                    }
                }
            }.until(change.removed)
            endWorking.bindLoading(endingAlert)
            end.onClick { endClick() }

            // Expand the first guidance once the list has loaded
            if (focusedGuidance.value < 0L) {
                // Takes only the first non-null list and focuses its first item, or -1 if the list
                // is empty. Later list updates don't move the focus.
                guidanceList.observable.filter { it.value != null }.take(1).subscribeBy { focusedGuidance.value = it.value?.firstOrNull()?.id ?: -1L }.until(removed)
            }

            // The placeholder AlertGuidance(0, 0, "") is the starting value for each row's
            // observable.
            guidances.bind(guidanceList.map { it ?: listOf() }, AlertGuidance(0, 0, "")) { observable ->
                val rowView = with(ComponentRowGuidanceXml()) {
                    setup(dependency).apply {
                        // Tapping the expanded row collapses it. Tapping another row expands it,
                        // and the previous row collapses because only one id is held.
                        header.setOnClickListener {
                            if (focusedGuidance.value == observable.value.id) {
                                focusedGuidance.value = -1L
                            } else {
                                focusedGuidance.value = observable.value.id
                            }
                        }
                        title.bindString(observable.map { it.title })
                        // True when this row's id matches focusedGuidance; it drives the arrow
                        // icon and whether the plan text is shown.
                        val focused = focusedGuidance.combine(observable) { a, b -> a == b.id }
                        focused.observable.subscribeBy(onError = { it.printStackTrace() }) { boxed ->
                            dropdown.setImageResource(if (boxed.value) R.drawable.ic_arrow_drop_up else R.drawable.ic_arrow_drop_down)
                        }.until(dropdown.removed)

                        contents.bindString(observable.map { it.plan ?: "" })
                        contents.bindExists(focused)
                    }
                }
                rowView
            }

            policeStatusSending.bindLoading(sendingPoliceStatus)
            // Shown only to users who may update police status. The read-only text further down
            // covers everyone else.
            policeStatusSending.bindExists(session.me.map { it?.permissionCanUpdatePoliceStatus == true })

            // Offers every PoliceStatus value. A selection sets localStatus first, so the dropdown
            // shows the choice at once, then patches the alert while sendingPoliceStatus is true.
            policeStatusDropdown.bind(
                    ConstantObservableProperty(PoliceStatus.values().toList()),
                    localStatus.withWrite { value ->
                        localStatus.value = value
                        session.alerts.patch(
                                alertId,
                                listOf(
                                        Alert.setPoliceStatus(
                                                value
                                        )
                                )
                        ).working(sendingPoliceStatus).callDisplayingError()
                    },
                    { dependency.getString(it.textResource) }
            )
            // Each alert emission resets localStatus to the stored police status, or NotNotified
            // if the alert is gone.
            alert.observable.subscribeBy(onError = { it.printStackTrace() }) { boxed ->
                localStatus.value = boxed.value?.policeStatus ?: PoliceStatus.NotNotified
            }.until(policeStatusDropdown.removed)

            policeStatusView.bindExists(session.me.map { it?.permissionCanUpdatePoliceStatus != true })
            policeStatusView.bindString(alert.map { it?.policeStatus?.let { dependency.getString(it.textResource) } ?: "" })
        }
    }


    /**
     * Clears pendingApproval on the server, with approvingAlert true during the request.
     */
    fun approveClick() {
        session.alerts.patch(
                alertId,
                listOf(Alert.setPendingApproval(false))
        ).working(approvingAlert).callDisplayingError()
    }


    fun changeClick(schoolId: Long) {
        // Reads the alert's internal flag at click time and uses false when the alert isn't
        // cached.
        alertStack.push(SelectAlertVG(alertId, alertStack, dialog, session.alerts.observable(alertId).value?.internal ?: false, schoolId, session))
    }

    fun endClick() {
        // Opens the confirmation dialog; ending the alert is left to AlertCancelVG.
        dialog.push(AlertCancelVG(alertId, dialog, schoolId, session))
    }
}
