/*
 * Binds a school-type row layout in the same two steps: inflate it from the activity's context,
 * then look up the icon and the title in the root and return that root.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowSchoolTypeXml {
    lateinit var xmlRoot: android.view.View
    lateinit var icon: android.widget.ImageView
    lateinit var title: android.widget.TextView

    fun setup(dependency: ActivityAccess): android.view.View {
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.component_row_school_type, null, false))
    }

    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        return view
    }
}
