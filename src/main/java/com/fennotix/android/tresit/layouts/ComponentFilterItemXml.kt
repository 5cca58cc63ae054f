/*
 * Caches the frame, icon and label of component_filter_item; the ActivityAccess overload inflates
 * the layout and passes it to the View overload, which fills the fields and returns that same
 * view.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentFilterItemXml {
    lateinit var root: FrameLayout
    lateinit var icon: ImageView
    lateinit var label: TextView
    lateinit var xmlRoot: View
    /**
     * Inflating with no parent leaves the view detached for the caller to add.
     */
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_filter_item, null, false))
    fun setup(view: View): View {
        this.xmlRoot = view

        root = view.findViewById(R.id.root)
        icon = view.findViewById(R.id.icon)
        label = view.findViewById(R.id.label)
        return view
    }
}
