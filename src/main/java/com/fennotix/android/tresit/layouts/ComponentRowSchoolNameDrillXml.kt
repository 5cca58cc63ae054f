/*
 * Binds the school-name drill row layout: a LinearLayout found by the id root, the drill icon and
 * the school name label. The context overload inflates the layout without a parent and delegates;
 * the view overload sets every lateinit property.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowSchoolNameDrillXml {
    lateinit var xmlRoot: View

    lateinit var root: LinearLayout
    
    lateinit var drillIcon: ImageView
    
    lateinit var schoolName: TextView
    
    fun setup(dependency: ActivityAccess): View {
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_school_name_drill, null, false)
        return setup(rootView)
    }
    
    fun setup(view: View): View {
        this.xmlRoot = view
        this.root = view.findViewById(R.id.root)
        this.drillIcon = view.findViewById(R.id.drill_icon)
        this.schoolName = view.findViewById(R.id.school_name)
        // Returns the given view unchanged, as both overloads do.
        return view
    }
}
