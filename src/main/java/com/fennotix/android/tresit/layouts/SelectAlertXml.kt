/*
 * Binds the select_alert layout's views to typed properties: a title label, a back button, a
 * ViewFlipper for alert-type loading, a vertical recycler list, and silent and internal alert
 * checkboxes. setup(dependency) inflates the layout from the activity's context and hands it to
 * setup(view), which assigns each lateinit property; reading one before setup throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class SelectAlertXml {
    lateinit var xmlRoot: View
    lateinit var selectAlertOrDrill: TextView
    lateinit var back: ImageButton
    lateinit var alertTypeLoader: ViewFlipper
    lateinit var list: VerticalRecyclerView
    lateinit var silentAlert: CheckBox
    lateinit var internalAlert: CheckBox
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.select_alert, null, false))
    /**
     * Accepts an already inflated view, which must contain each of these ids.
     */
    fun setup(view: View): View {
        xmlRoot = view
        selectAlertOrDrill = view.findViewById(R.id.select_alert_or_drill)
        back = view.findViewById(R.id.back)
        alertTypeLoader = view.findViewById(R.id.alertTypeLoader)
        list = view.findViewById(R.id.list)
        silentAlert = view.findViewById(R.id.silentAlert)
        internalAlert = view.findViewById(R.id.internalAlert)
        return view
    }
}
