/*
 * Gives typed access to the views of the alert cancel layout. setup either inflates the layout or
 * takes an already inflated root, then looks up each child once by id and stores it in a field.
 * Call setup before reading any field, because lateinit fields throw until they are assigned.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AlertCancelXml {
    lateinit var cancelButton: android.widget.Button
    lateinit var cancelReasonView: com.lightningkite.butterfly.views.widget.MultilineEditText
    lateinit var endAlert: android.widget.Button
    lateinit var endWorking: android.widget.ViewFlipper
    lateinit var falseAlarm: android.widget.RadioButton
    lateinit var other: android.widget.RadioButton
    lateinit var resolved: android.widget.RadioButton
    lateinit var xmlRoot: View
    /**
     * Inflates with no parent and attachToRoot false, then passes the root to the other overload,
     * so both entry points share the same binding code.
     */
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.alert_cancel, null, false))
    fun setup(view: View): View {
        this.xmlRoot = view
        this.resolved = view.findViewById(R.id.resolved)
        this.falseAlarm = view.findViewById(R.id.false_alarm)
        this.other = view.findViewById(R.id.other)
        this.cancelReasonView = view.findViewById(R.id.cancel_reason_view)
        this.cancelButton = view.findViewById(R.id.cancel_button)
        this.endWorking = view.findViewById(R.id.endWorking)
        this.endAlert = view.findViewById(R.id.end_alert)
        return view
    }

}
