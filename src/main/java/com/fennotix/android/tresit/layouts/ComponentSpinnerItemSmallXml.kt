/*
 * Binds the small spinner-item layout, whose only looked-up view is the name text.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentSpinnerItemSmallXml {
    lateinit var xmlRoot: android.view.View
    /**
     * Like every lateinit field here, reading it before setup has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var name: android.widget.TextView

    fun setup(dependency: ActivityAccess): android.view.View {
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.component_spinner_item_small, null, false))
    }

    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        name = view.findViewById(R.id.name)
        return view
    }
}
