/*
 * Binds the component_demo_spinner_item layout to typed fields: one setup inflates it from the
 * activity context, the other looks up its views, and both return the inflated root.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentDemoSpinnerItemXml {
    /**
     * Reading any lateinit field before setup runs throws UninitializedPropertyAccessException.
     */
    lateinit var root: LinearLayout
    lateinit var name: TextView
    lateinit var xmlRoot: View
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_demo_spinner_item, null, false))
    fun setup(view: View): View {
        this.xmlRoot = view

        root = view.findViewById(R.id.root)
        name = view.findViewById(R.id.name)
        return view
    }
}
