/*
 * Inflates a row layout and binds its icon, name and school name: setup(dependency) inflates it
 * and hands it to setup(view), which records the root and finds each child by id. Every field is
 * lateinit, so reading one before setup throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

 class ComponentRowAtWithSchoolXml {
    lateinit var xmlRoot: View
    lateinit var root: LinearLayout
    lateinit var icon: ImageView
    lateinit var name: TextView
    lateinit var schoolName: TextView

    fun setup(dependency: ActivityAccess): View {
        // With no parent given, the view comes back unattached, and the caller must add it to a
        // container.
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.component_row_at_with_school, null, false)
        return setup(view)
    }
    fun setup(view: View): View {
        xmlRoot = view
        root = view.findViewById(R.id.root)
        icon = view.findViewById(R.id.icon)
        name = view.findViewById(R.id.name)
        schoolName = view.findViewById(R.id.school_name)
        return view
    }
}
