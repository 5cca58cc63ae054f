/*
 * Binds the views of the alert cancel report layout to typed properties for the school, alert,
 * initiator, canceller, times, reason and dismiss button. The ActivityAccess overload inflates
 * R.layout.alert_cancel_report without a parent and hands it to the View overload, which fills
 * every property and returns the root for the caller to attach.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AlertCancelReportXml {
    lateinit var xmlRoot: View
    lateinit var alertEndedTitle: TextView
    lateinit var schoolName: TextView
    lateinit var alertTypeIcon: android.widget.ImageView
    lateinit var alertName: TextView
    lateinit var initiatorName: TextView
    lateinit var initiatorTime: TextView
    lateinit var cancellerName: TextView
    lateinit var cancelTime: TextView
    lateinit var reason: TextView
    lateinit var dismissButton: android.widget.Button
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.alert_cancel_report, null, false))
    }

    fun setup(view: View): View {
        // Every property is lateinit and bound with a non-null cast, so any missing id makes setup
        // throw, and reading a field before setup also throws.
        xmlRoot = view
        alertEndedTitle = view.findViewById(R.id.alert_ended_title) as TextView
        schoolName = view.findViewById(R.id.school_name) as TextView
        alertTypeIcon = view.findViewById(R.id.alert_type_icon) as android.widget.ImageView
        alertName = view.findViewById(R.id.alert_name) as TextView
        initiatorName = view.findViewById(R.id.initiator_name) as TextView
        initiatorTime = view.findViewById(R.id.initiator_time) as TextView
        cancellerName = view.findViewById(R.id.canceller_name) as TextView
        cancelTime = view.findViewById(R.id.cancel_time) as TextView
        reason = view.findViewById(R.id.reason) as TextView
        dismissButton = view.findViewById(R.id.dismiss_button) as android.widget.Button
        return view
    }
}
