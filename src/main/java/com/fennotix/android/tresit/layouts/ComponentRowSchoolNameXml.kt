/*
 * Binds a school-name row layout. The activity-based setup inflates the layout and passes its root
 * to the view-based setup. That setup stores the root, the unread indicator and the name text,
 * then returns the root.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowSchoolNameXml {
    lateinit var xmlRoot: android.view.View
    lateinit var unreadIndicator: android.view.View
    lateinit var schoolName: android.widget.TextView

    fun setup(dependency: ActivityAccess): android.view.View {
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.component_row_school_name, null, false))
    }

    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        unreadIndicator = view.findViewById(R.id.unreadIndicator)
        schoolName = view.findViewById(R.id.school_name)
        return view
    }
}
