/*
 * Binds layout_more_setting's views to fields: the ActivityAccess overload inflates the layout
 * with the activity's context and passes the root to the View overload, which stores it and finds
 * each child by id.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class LayoutMoreSettingXml {
    fun setup(dependency: ActivityAccess): View {
        // A null parent with attachToRoot false returns a root that is not attached to any view.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.layout_more_setting, null, false))
    }

    lateinit var xmlRoot: View
    lateinit var schoolLoading: ViewFlipper
    lateinit var schools: VerticalRecyclerView

    fun setup(view: View): View {
        xmlRoot = view
        schoolLoading = view.findViewById<ViewFlipper>(R.id.schoolLoading)
        schools = view.findViewById<VerticalRecyclerView>(R.id.schools)

        return view
    }

}
