/*
 * Inflates the guidances layout, binds a filter field, a loading flipper and the alert type list,
 * and applies the library's startup focus setting to the filter. The setup that takes an
 * ActivityAccess only inflates the layout and passes the view on.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class GuidancesXml {
    lateinit var xmlRoot: View
    lateinit var filter: EditText
    lateinit var alertTypesLoading: ViewFlipper
    lateinit var alertTypes: VerticalRecyclerView
    
    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.guidances, null, false)
        return setup(view)
    }
    
    fun setup(view: View): View {
        xmlRoot = view
        filter = view.findViewById<EditText>(R.id.filter)
        alertTypesLoading = view.findViewById<ViewFlipper>(R.id.alertTypesLoading)
        alertTypes = view.findViewById<VerticalRecyclerView>(R.id.alert_types)
        // This must run after filter is assigned, because reading the lateinit field before then
        // throws.
        filter.setFocusAtStartup(false)
        return view
    }
}
