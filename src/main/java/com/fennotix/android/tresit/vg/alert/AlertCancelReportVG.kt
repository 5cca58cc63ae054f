/*
 * Builds a dialog view that reports an alert which has ended: its type, school, initiator,
 * canceller, both times and the cancel reason. The lookups for type, school and the two users are
 * made when the generator is constructed, using the session's observable caches. Each lookup is
 * bound to a text or image field when generate runs. Construction also records a start time, and a
 * one-second main-thread timer dismisses the top of the shared dialog stack once 30 seconds have
 * passed, but only while this report is on top.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.ViewStringTemplate
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextString
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertCancelReportXml
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.util.logVG
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class AlertCancelReportVG(
    val dialog: ObservableStack<ViewGenerator>,
    val endedAlert: AlertHistory,
    val session: SessionApi
) : ViewGenerator() {

    /**
     * When the history has no name there is nothing to look up, so a fixed null property is used
     * and the view falls back to the "Emergency" label.
     */
    val alertType: ObservableProperty<AlertType?> =
        endedAlert.name?.let { session.alertTypes.observable(it).map { type -> type } }
            ?: StandardObservableProperty<AlertType?>(null)

    val school: ObservableProperty<School?> = session.schools.observable(endedAlert.school).map { it }

    /**
     * Follows the same null fallback as alertType, so a missing canceller id shows "Unknown".
     */
    val canceller: ObservableProperty<User?> =
        endedAlert.canceller?.let { session.users.observable(it).map { user -> user } }
            ?: StandardObservableProperty<User?>(null)

    val initiator: ObservableProperty<User?> =
        endedAlert.initiator?.let { session.users.observable(it).map { user -> user } }
            ?: StandardObservableProperty<User?>(null)

    /**
     * Chooses the word inserted into the ended-alert title: drill for internal alerts, alert
     * otherwise.
     */
    val internal: ViewStringResource =
        if (endedAlert.internal) ViewStringResource(R.string.drill)
        else ViewStringResource(R.string.alert)

    override val title: String get() = "Alert Cancel Report"

    /**
     * Captured at construction, so the 30-second limit counts from when the generator was created,
     * not from when its view is generated.
     */
    val startTime = Time.epochMilliseconds()
    /**
     * Given in milliseconds. With a one-second tick, dismissal happens on the first tick more than
     * 30,000 ms after startTime, so roughly 30 to 31 seconds.
     */
    val activationTime = 30_000L

    override fun generate(dependency: ActivityAccess): View {
        val xml = AlertCancelReportXml()
        val view = xml.setup(dependency).apply {
            logVG(this@AlertCancelReportVG, session)
            xml.alertEndedTitle.setTextString(
                ViewStringTemplate(
                    ViewStringResource(R.string.ended_alert_type),
                    listOf(
                        internal
                    )
                ).get(
                    dependency
                )
            )
            // Once the activation time has passed, dismiss this report if it is still on top.
            val activationWatch =
                Observable.interval(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .filter { Time.epochMilliseconds() - startTime > activationTime }

            // Errors are ignored. The subscription ends when the view is removed, so a dismissed
            // report stops ticking.
            activationWatch.subscribeBy(
                onError = {
                },
                onNext = {
                    post {
                        // The identity check keeps the timer from closing another dialog pushed
                        // above this one. The filter passes every later tick, so the check repeats
                        // each second until this report is on top or its view is removed.
                        if (dialog.stack.lastOrNull() == this@AlertCancelReportVG) {
                            dialog.dismiss()
                        }
                    }
                }
            ).until(removed)
        }

        xml.alertTypeIcon.bindImage(alertType.map { it?.icon?.asImage() })
        xml.alertName.bindString(alertType.map { it?.name ?: "Emergency" })
        xml.initiatorName.bindString(initiator.map { it?.name ?: "Unknown" })
        xml.initiatorTime.setTextString(
            endedAlert.created.format(
                ClockPartSize.None,
                ClockPartSize.Medium
            )
        )
        xml.schoolName.bindString(school.map { it?.name ?: "School" })
        xml.cancellerName.bindString(canceller.map { it?.name ?: "Unknown" })
        // An alert with no cancelled time shows "-" here instead of a formatted clock time.
        xml.cancelTime.setTextString(
            endedAlert.cancelled?.format(
                ClockPartSize.None,
                ClockPartSize.Medium
            ) ?: "-"
        )
        xml.reason.setTextString(endedAlert.cancelReason)
        xml.dismissButton.onClick { dismissButtonClick() }
        return view
    }

    fun dismissButtonClick() {
        dialog.dismiss()
    }
}
