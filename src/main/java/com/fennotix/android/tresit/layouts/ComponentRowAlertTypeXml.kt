package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * An xml wrapper for ComponentRowAlertType.
 * Inflates component_row_alert_type
 */
class ComponentRowAlertTypeXml {
    /**
     * icon: ImageView
     */
    lateinit var icon: ImageView
    /**
     * name: TextView
     */
    lateinit var name: TextView
    /**
     * The view inflated from component_row_alert_type
     */
    lateinit var xmlRoot: View
    /**
     * Inflates and fills the view.
     * @param dependency A provider for the access to the system services.
     * @see ActivityAccess
     * @return The view inflated from component_row_alert_type
     */
    fun setup(dependency: ActivityAccess): View {
        // With a null parent, inflate returns the layout root unattached, and the overload below
        // binds it.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_alert_type, null, false))
    }
    /**
     * Fills the view.
     * @param view The view which is generated in component_row_alert_type got by LayoutInflater#inflate()
     * @see android.view.LayoutInflater
     * @return The view
     */
    fun setup(view: View): View {
        xmlRoot = view
        view.let {
            // Both results go into non-null properties, so a missing icon or name id fails here
            // instead of at first use.
            icon = it.findViewById(R.id.icon)
            name = it.findViewById(R.id.name)
        }
        return view
    }
}
