package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * An xml wrapper for ComponentRowAlert.
 * Inflates component_row_alert
 */
class ComponentRowAlertXml {
    /**
     * root: LinearLayout
     */
    lateinit var root: LinearLayout
    /**
     * alert_image: ImageView
     */
    lateinit var alertImage: ImageView
    /**
     * schoolName: TextView
     */
    lateinit var schoolName: TextView
    /**
     * alertType: TextView
     */
    lateinit var alertType: TextView
    /**
     * The view inflated from component_row_alert
     */
    lateinit var xmlRoot: View
    /**
     * Inflates and fills the view.
     * @param dependency A provider for the access to the system services.
     * @see ActivityAccess
     * @return The view inflated from component_row_alert
     */
    fun setup(dependency: ActivityAccess): View {
        // A null parent yields a detached view; adding it to a container is left to the caller.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_alert, null, false))
    }
    /**
     * Fills the view.
     * @param view The view which is generated in component_row_alert got by LayoutInflater#inflate()
     * @see android.view.LayoutInflater
     * @return The view
     */
    fun setup(view: View): View {
        xmlRoot = view
        view.let {
            // All four properties are lateinit, so a missing id throws during setup. Calling setup
            // again rebinds every field to the new view.
            root = it.findViewById(R.id.root)
            alertImage = it.findViewById(R.id.alert_image)
            schoolName = it.findViewById(R.id.schoolName)
            alertType = it.findViewById(R.id.alertType)
        }
        return view
    }
}
