/*
 * Binds the alerts layout's header, container and separator views for the alert and drill
 * sections, plus a school names container, either by inflating the layout or by binding a given
 * tree.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AlertsXml {
    lateinit var xmlRoot: View

    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context)
                .inflate(R.layout.alerts, null, false)
        return setup(view)
    }

    lateinit var alertsHeader: LinearLayout
    lateinit var alerts: LinearLayout
    lateinit var alertsSeparator: View
    lateinit var drillsHeader: LinearLayout
    lateinit var drills: LinearLayout
    lateinit var drillsSeparator: View
    lateinit var schoolNames: LinearLayout

    /**
     * Resource ids mix naming styles, with alerts_separator beside drillsSeparator, so renaming an
     * id in the layout means editing the matching lookup line here.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        alertsHeader = view.findViewById(R.id.alerts_header)
        alerts = view.findViewById(R.id.alerts)
        alertsSeparator = view.findViewById(R.id.alerts_separator)
        drillsHeader = view.findViewById(R.id.drills_header)
        drills = view.findViewById(R.id.drills)
        drillsSeparator = view.findViewById(R.id.drillsSeparator)
        schoolNames = view.findViewById(R.id.school_names)
        return view
    }
}
