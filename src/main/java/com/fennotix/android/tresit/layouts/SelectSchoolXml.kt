/*
 * Binds the views of the select_school layout to fields, giving callers the title, complete-task
 * button, filter input and schools list. One of the setup overloads must run before any field is
 * read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class SelectSchoolXml {
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.select_school, null, false))
    }
    fun setup(view: View): View {
        this.xmlRoot = view
        this.title = view.findViewById(R.id.title)
        this.completeTask = view.findViewById(R.id.completeTask)
        this.filter = view.findViewById(R.id.filter)
        this.schools = view.findViewById(R.id.schools)
        // This call must stay after filter is assigned above, because reading a lateinit field
        // before it is set throws.
        this.filter.setFocusAtStartup(false)
        return view
    }
    lateinit var xmlRoot: View
    lateinit var title: TextView
    lateinit var completeTask: ImageButton
    lateinit var filter: EditText
    lateinit var schools: VerticalRecyclerView
}
