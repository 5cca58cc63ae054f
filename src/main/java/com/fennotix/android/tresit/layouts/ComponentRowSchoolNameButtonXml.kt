/*
 * Binds the school-name button row layout, whose only bound child is the school name button; the
 * context overload inflates the layout detached and delegates to the view overload.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowSchoolNameButtonXml {
    lateinit var xmlRoot: View
    
    lateinit var schoolName: Button
    
    fun setup(dependency: ActivityAccess): View {
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_school_name_button, null, false)
        return setup(rootView)
    }
    
    fun setup(view: View): View {
        this.xmlRoot = view
        // Unlike the bar row, the name is a Button.
        this.schoolName = view.findViewById(R.id.school_name)
        return view
    }
}
