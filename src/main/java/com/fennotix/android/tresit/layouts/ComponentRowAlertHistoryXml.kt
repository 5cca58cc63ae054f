package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * An xml wrapper for ComponentRowAlertHistory.
 * Inflates component_row_alert_history
 */
class ComponentRowAlertHistoryXml {
    /**
     * alert_type_icon: ImageView
     */
    lateinit var alertTypeIcon: ImageView
    /**
     * alertType: TextView
     */
    lateinit var alertType: TextView
    /**
     * site: TextView
     */
    lateinit var site: TextView
    /**
     * initiator: TextView
     */
    var initiator: TextView? = null
    /**
     * canceller: TextView
     */
    var canceller: TextView? = null
    /**
     * reason: TextView
     */
    var reason: TextView? = null
    /**
     * startTime: TextView
     */
    lateinit var startTime: TextView
    /**
     * endTime: TextView
     */
    lateinit var endTime: TextView
    /**
     * drillBox: CheckBox
     */
    lateinit var drillBox: CheckBox
    /**
     * tvCount: TextView
     */
    lateinit var tvCount: TextView
    /**
     * root: LinearLayout
     */
    var root: LinearLayout? = null
    /**
     * The view inflated from component_row_alert_history
     */
    lateinit var xmlRoot: View
    /**
     * Inflates and fills the view.
     * @param dependency A provider for the access to the system services.
     * @see ActivityAccess
     * @return The view inflated from component_row_alert_history
     */
    fun setup(dependency: ActivityAccess): View {
        // With no parent, the XML root's layout_* attributes are not turned into LayoutParams, so
        // the row takes whatever params its container gives it when added.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_alert_history, null, false))
    }
    /**
     * Fills the view.
     * @param view The view which is generated in component_row_alert_history got by LayoutInflater#inflate()
     * @see android.view.LayoutInflater
     * @return The view
     */
    fun setup(view: View): View {
        // xmlRoot is set before any lookup, so it already holds this view even if a later lookup
        // throws.
        xmlRoot = view
        view.let {
            // Lookups stored in lateinit properties throw here if their id is absent, because
            // findViewById's result is null-checked when assigned to a non-null type.
            alertTypeIcon = it.findViewById(R.id.alert_type_icon)
            alertType = it.findViewById(R.id.alertType)
            site = it.findViewById(R.id.site)
            // initiator, canceller, reason and root are nullable, so a layout lacking these ids
            // leaves them null instead of failing setup.
            initiator = it.findViewById(R.id.initiator)
            canceller = it.findViewById(R.id.canceller)
            reason = it.findViewById(R.id.reason)
            startTime = it.findViewById(R.id.startTime)
            endTime = it.findViewById(R.id.endTime)
            drillBox = it.findViewById(R.id.drillBox)
            tvCount = it.findViewById(R.id.tvCount)
            root = it.findViewById(R.id.root)
        }
        return view
    }
}
