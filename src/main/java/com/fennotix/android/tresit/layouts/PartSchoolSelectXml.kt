/*
 * Inflates or wraps the part_school_select layout and keeps its root and the schoolFilter
 * autocomplete field; call setup(ActivityAccess) or setup(View) before touching either field.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.fennotix.android.tresit.R

class PartSchoolSelectXml {
    lateinit var xmlRoot: View
    lateinit var schoolFilter: AutoCompleteTextView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.part_school_select, null, false))
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        schoolFilter = view.findViewById(R.id.schoolFilter)
        // Applied while binding, so the field's startup focus setting is in place before the view
        // is returned.
        schoolFilter.setFocusAtStartup(false)
        return view
    }
}
