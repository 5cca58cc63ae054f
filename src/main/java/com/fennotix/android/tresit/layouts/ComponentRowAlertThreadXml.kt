package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * An xml wrapper for ComponentRowAlertThread.
 * Inflates component_row_alert_thread
 */
class ComponentRowAlertThreadXml {
    /**
     * alert_type_icon: ImageView
     */
    var alertTypeIcon: ImageView? = null
    /**
     * threadName: TextView
     */
    lateinit var threadName: TextView
    /**
     * schoolName: TextView
     */
    lateinit var schoolName: TextView
    /**
     * timestamp: TextView
     */
    lateinit var timestamp: TextView
    /**
     * root: LinearLayout
     */
    var root: LinearLayout? = null
    /**
     * The view inflated from component_row_alert_thread
     */
    lateinit var xmlRoot: View
    /**
     * Inflates and fills the view.
     * @param dependency A provider for the access to the system services.
     * @see ActivityAccess
     * @return The view inflated from component_row_alert_thread
     */
    fun setup(dependency: ActivityAccess): View {
        // Inflated without a parent, so the returned row is detached and its root layout params
        // come from the container it is later added to.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_alert_thread, null, false))
    }
    /**
     * Fills the view.
     * @param view The view which is generated in component_row_alert_thread got by LayoutInflater#inflate()
     * @see android.view.LayoutInflater
     * @return The view
     */
    fun setup(view: View): View {
        xmlRoot = view
        view.let {
            // alertTypeIcon and root are nullable and stay null if their ids are missing.
            alertTypeIcon = it.findViewById(R.id.alert_type_icon)
            // threadName, schoolName and timestamp are lateinit, so a missing id throws during
            // setup rather than at first use.
            threadName = it.findViewById(R.id.threadName)
            schoolName = it.findViewById(R.id.schoolName)
            timestamp = it.findViewById(R.id.timestamp)
            root = it.findViewById(R.id.root)
        }
        return view
    }
}
