package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * An xml wrapper for ComponentRowAlertTypeFull.
 * Inflates component_row_alert_type_full
 */
class ComponentRowAlertTypeFullXml {
    /**
     * root: LinearLayout
     */
    lateinit var root: LinearLayout
    /**
     * detailDummy: View
     */
    lateinit var detailDummy: View
    /**
     * detailMultiDummy: View
     */
    lateinit var detailMultiDummy: View
    /**
     * icon: ImageView
     */
    lateinit var icon: ImageView
    /**
     * name: TextView
     */
    lateinit var name: TextView
    /**
     * school_name: TextView
     */
    lateinit var schoolName: TextView
    /**
     * The view inflated from component_row_alert_type_full
     */
    lateinit var xmlRoot: View
    /**
     * Inflates and fills the view.
     * @param dependency A provider for the access to the system services.
     * @see ActivityAccess
     * @return The view inflated from component_row_alert_type_full
     */
    fun setup(dependency: ActivityAccess): View {
        // A null parent returns the inflated root itself, unattached; the caller is responsible
        // for adding it to a container.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_alert_type_full, null, false))
    }
    /**
     * Fills the view.
     * @param view The view which is generated in component_row_alert_type_full got by LayoutInflater#inflate()
     * @see android.view.LayoutInflater
     * @return The view
     */
    fun setup(view: View): View {
        xmlRoot = view
        view.let {
            // Every property here is lateinit and non-null, so each id from root to school_name
            // must exist in the layout or setup throws. Reading one before setup throws
            // UninitializedPropertyAccessException.
            root = it.findViewById(R.id.root)
            detailDummy = it.findViewById(R.id.detailDummy)
            detailMultiDummy = it.findViewById(R.id.detailMultiDummy)
            icon = it.findViewById(R.id.icon)
            name = it.findViewById(R.id.name)
            // The id is school_name while the property is schoolName, so renaming the id in the
            // layout means changing this reference too.
            schoolName = it.findViewById(R.id.school_name)
        }
        return view
    }
}
