/*
 * Binds the school-name bar row layout, storing the passed root, a FrameLayout found by the id
 * root and the school name label.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowSchoolNameBarXml {
    lateinit var xmlRoot: View

    lateinit var root: FrameLayout
    
    lateinit var schoolName: TextView
    
    fun setup(dependency: ActivityAccess): View {
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_school_name_bar, null, false)
        return setup(rootView)
    }
    
    fun setup(view: View): View {
        // xmlRoot keeps the exact view passed in, even when it was not inflated here.
        this.xmlRoot = view
        this.root = view.findViewById(R.id.root)
        this.schoolName = view.findViewById(R.id.school_name)
        return view
    }
}
