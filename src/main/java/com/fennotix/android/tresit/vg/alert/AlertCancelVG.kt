/*
 * Shows a dialog that asks why an alert is being ended and sends that reason to the session. The
 * radio buttons write into the shared reasonType property. That property also decides whether the
 * free-text reason box exists, and the end button reads it to build the reason string for the
 * cancel request. While that request runs, endingAlert drives a loading indicator. A subscription
 * on the alert closes the dialog once the alert reads null, but only while this generator is the
 * top of the dialog stack.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindSelect
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.rx.DisposeCondition
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertCancelXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.rxkotlin.subscribeBy

class AlertCancelVG(
        val alertId: Long,
        val dialog: ObservableStack<ViewGenerator>,
        val schoolId: Long,
        val session: SessionApi
) : ViewGenerator() {

    enum class ReasonType { RESOLVED, FALSE_ALARM, OTHER }

    override val title: String
        get() = "Alert Cancel"

    /**
     * True only while the cancel request is in flight, via working() in endAlertClick.
     */
    val endingAlert: StandardObservableProperty<Boolean> = StandardObservableProperty(false)
    /**
     * Reads null once the alert with this id is gone, which generate uses to close the dialog.
     */
    val alert: ObservableProperty<Alert?> = session.alerts.observable(alertId).map { it }
    var reasonType: MutableObservableProperty<ReasonType> = StandardObservableProperty(ReasonType.RESOLVED)
    var otherReason: MutableObservableProperty<String> = StandardObservableProperty("")

    override fun generate(dependency: ActivityAccess): View {
        val xml = AlertCancelXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        xml.resolved.bindSelect(ReasonType.RESOLVED, reasonType)
        xml.falseAlarm.bindSelect(ReasonType.FALSE_ALARM, reasonType)
        xml.other.bindSelect(ReasonType.OTHER, reasonType)
        // The text box exists only for OTHER, but otherReason keeps its text when another choice
        // is picked.
        xml.cancelReasonView.bindExists(reasonType.map { it == ReasonType.OTHER })
        xml.cancelReasonView.bindString(otherReason)
        xml.cancelButton.onClick { cancelButtonClick() }
        xml.endWorking.bindLoading(endingAlert)
        // The request is tied to the button's removal, so leaving the screen disposes it.
        xml.endAlert.onClick { endAlertClick(xml.endAlert.removed) }
        // A null alert counts as not a drill, so it shows "End Alert".
        xml.endAlert.bindString(alert.map { if (it?.drill == true) "End Drill" else "End Alert" })
        alert.observable.subscribeBy(
                onError = { it.printStackTrace() },
                onComplete = { },
                onNext = {
                    val value = it.value
                    // Close this dialog once the alert no longer exists.
                    post {
                        // Dismissal is posted, and the identity check stops it from closing some
                        // other dialog pushed above this one.
                        if (value == null) {
                            if (dialog.value.lastOrNull() === this@AlertCancelVG) dialog.dismiss()
                        }
                    }
                }
        ).until(view.removed)
        return view
    }

    fun cancelButtonClick() {
        dialog.dismiss()
    }

    fun endAlertClick(disposeCondition: DisposeCondition) {
        // Builds the reason text; for example, FALSE_ALARM sends "False Alarm" and OTHER sends
        // whatever was typed.
        when (reasonType.value) {
            AlertCancelVG.ReasonType.RESOLVED -> "Incident Resolved"
            AlertCancelVG.ReasonType.FALSE_ALARM -> "False Alarm"
            AlertCancelVG.ReasonType.OTHER -> otherReason.value
        }.let {
            // Only OTHER with an empty box reaches this branch, so no request is sent.
            if (it == "") {
                showDialog(ViewStringRaw("Please provide a reason"))
            } else {
                // The success handler is empty, so the dialog itself closes only through the
                // null-alert check or the cancel button.
                session.cancelAlertWithReason(alertId, it).working(endingAlert).callDisplayingError {
                }.until(disposeCondition)
            }
        }
    }
}
