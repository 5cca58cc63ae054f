/*
 * Looks up the background, spacer, label and indicator of component_floor once and keeps them in
 * fields for direct use after either setup call.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentFloorXml {
    lateinit var background: LinearLayout
    lateinit var space: View
    lateinit var label: TextView
    lateinit var indicator: View
    lateinit var xmlRoot: View
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_floor, null, false))
    /**
     * Each findViewById result is cast to its field's declared type, so the layout's views must
     * match those types.
     */
    fun setup(view: View): View {
        this.xmlRoot = view

        background = view.findViewById(R.id.background)
        space = view.findViewById(R.id.space)
        label = view.findViewById(R.id.label)
        indicator = view.findViewById(R.id.indicator)
        return view
    }
}
