package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * Binding for R.layout.alert_history_cell, one row of the alert history list.
 */
class AlertHistoryCellXml {
    lateinit var xmlRoot: View

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.alert_history_cell, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        return view
    }
}
