/*
 * Binds the views of the manage_alerts layout to typed fields, so screen code can reach the two
 * checkboxes with their containers, the loading flipper and the alert type list without repeated
 * lookups. Call one of the setup overloads first, because every field is lateinit and reading one
 * before setup throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView

class ManageAlertsXml {
    lateinit var xmlRoot: View
    lateinit var internalContainer: LinearLayout
    lateinit var internal: CheckBox
    lateinit var approvalRequiredContainer: LinearLayout
    lateinit var approvalRequired: CheckBox
    lateinit var fetchingAlertTypes: ViewFlipper
    lateinit var alertTypeList: VerticalRecyclerView
    /**
     * Inflates with no parent and attachToRoot false, so the caller must add the returned root to
     * a container itself.
     */
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.manage_alerts, null, false))
    fun setup(view: View): View {
        xmlRoot = view
        internalContainer = view.findViewById(com.fennotix.android.tresit.R.id.internalContainer)
        internal = view.findViewById(com.fennotix.android.tresit.R.id.internal)
        approvalRequiredContainer = view.findViewById(com.fennotix.android.tresit.R.id.approvalRequiredContainer)
        approvalRequired = view.findViewById(com.fennotix.android.tresit.R.id.approvalRequired)
        fetchingAlertTypes = view.findViewById(com.fennotix.android.tresit.R.id.fetching_alert_types)
        alertTypeList = view.findViewById(com.fennotix.android.tresit.R.id.alert_type_list)
        return view
    }
}
