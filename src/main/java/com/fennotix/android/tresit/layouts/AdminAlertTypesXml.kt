/*
 * Binds the views of the admin alert-types screen: setup either inflates the layout from an
 * ActivityAccess context or takes a view inflated elsewhere, then caches the filter field, loading
 * flipper, list and add button in lateinit fields. Call a setup overload before reading any field,
 * or the read throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

/**
 * Xml accessor for /layout/admin_alert_types.xml
 */
public class AdminAlertTypesXml() {

    public lateinit var xmlRoot: View

    public fun setup(dependency: ActivityAccess): View {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a hierarchy itself.
        val xmlRootView = LayoutInflater.from(dependency.context).inflate(R.layout.admin_alert_types, null, false)
        return setup(xmlRootView)
    }

    public fun setup(view: View): View {
        xmlRoot = view
        filter = view.findViewById(R.id.filter)
        alertTypesLoading = view.findViewById(R.id.alertTypesLoading)
        alertTypes = view.findViewById(R.id.alert_types)
        addAlertType = view.findViewById(R.id.add_alert_type)
        // Must follow the filter lookup, since it acts on that field.
        filter.setFocusAtStartup(false)
        return view
    }

    public lateinit var filter: EditText

    public lateinit var alertTypesLoading: ViewFlipper

    public lateinit var alertTypes: VerticalRecyclerView

    public lateinit var addAlertType: Button

}
