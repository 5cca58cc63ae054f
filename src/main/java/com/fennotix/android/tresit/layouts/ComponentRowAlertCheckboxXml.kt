/*
 * Wraps component_row_alert_checkbox and exposes its single CheckBox once setup inflates or
 * receives the layout.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowAlertCheckboxXml {
    /**
     * Holds the CheckBox view itself, not a checked state; read its isChecked property for the
     * value.
     */
    lateinit var isChecked: CheckBox
    lateinit var xmlRoot: View
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_alert_checkbox, null, false))
    fun setup(view: View): View {
        this.xmlRoot = view

        isChecked = view.findViewById(R.id.is_checked)
        return view
    }
}
