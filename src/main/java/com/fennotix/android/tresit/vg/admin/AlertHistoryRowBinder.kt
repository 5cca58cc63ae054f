/*
 * Turns an observable alert-history record into one list row: it sets up the row layout, then
 * binds each icon, label and checkbox to a mapped view of the same observable. Tapping the row
 * hands the current record's id, cancellation time and canceller name to the AlertHistoryVG. The
 * initiator, canceller and reason labels are optional in the layout, so they are bound only when
 * the layout has them.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.layouts.ComponentRowAlertHistoryXml
import com.fennotix.android.tresit.model.AlertHistoryDetailed

/**
 * XML binding logic for AlertHistoryRow
 */
@Suppress("DuplicatedCode")
internal class AlertHistoryRowBinder(
        private val dependency: ActivityAccess,
        private val vg: AlertHistoryVG
) : (ObservableProperty<AlertHistoryDetailed>) -> View {

    override fun invoke(history: ObservableProperty<AlertHistoryDetailed>): View {
        val xml = ComponentRowAlertHistoryXml()
        val view = xml.setup(dependency)

        // The record is read from history.value at click time, not when the row is bound, so the
        // click reports whatever record the row shows now. A missing name part becomes an empty
        // string, so an uncancelled alert passes a single space as the name.
        xml.xmlRoot.onClick {
            val h = history.value
            vg.cellXmlRootClick(
                    h.id,
                    h.cancelled,
                    h.cancellerFirstName.orEmpty() + " " + h.cancellerLastName.orEmpty()
            )
        }

        xml.alertTypeIcon.bindImage(
                history.map { it.alertTypeIcon?.asImage() }
        )

        xml.tvCount.bindString(
                history.map { "+ ${it.childAlertHistoryCount}" }
        )

        // The count label shows only when there are child alerts. For example, a count of 3 shows
        // "+ 3", while a count of 0 hides the label.
        xml.tvCount.bindExists(
                history.map { it.childAlertHistoryCount != 0 }
        )
        xml.alertType.bindString(
                history.map { it.alertTypeName?.uppercase() ?: "Loading..." }
        )

        xml.site.bindString(
                history.map { it.siteName?.uppercase() ?: "Loading..." }
        )

        // "Loading..." stays until both initiator names are present, so a record with only a first
        // name still shows the placeholder.
        xml.initiator?.bindString(
            history.map {
                val fn = it.initiatorFirstName
                val ln = it.initiatorLastName
                if (fn != null && ln != null)
                    "${fn.uppercase()} ${ln.uppercase()}"
                else
                    "Loading..."
            }
        )

        xml.startTime.bindString(
                history.map {
                    it.created.format(ClockPartSize.Short, ClockPartSize.Short)
                }
        )

        // Both canceller names must be present, otherwise the label shows "--". This matches the
        // end time below for an alert that was never cancelled.
        xml.canceller?.bindString(
                history.map {
                    val fn = it.cancellerFirstName
                    val ln = it.cancellerLastName
                    if (fn != null && ln != null)
                        "${fn.uppercase()} ${ln.uppercase()}"
                    else
                        "--"
                }
        )

        // A null cancelled time means the alert is still active, so the label shows "--" instead
        // of a formatted time.
        xml.endTime.bindString(
                history.map {
                    it.cancelled?.format(
                            ClockPartSize.Short,
                            ClockPartSize.Short) ?: "--"
                }
        )

        xml.reason?.bindString(
                history.map {
                    it.cancelReason.uppercase()
                }
        )

        // Read-only binding: writes from the checkbox are ignored
        xml.drillBox.bind(
                history.map { it.internal }.withWrite { }
        )

        return view
    }
}
