/*
 * Binds the guidance row layout to typed fields: a header LinearLayout, a title, a dropdown
 * ImageView and a contents text. Either setup overload fills every field, and reading any of them
 * earlier throws because they are lateinit.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowGuidanceXml {
    lateinit var xmlRoot: View
    lateinit var header: LinearLayout
    lateinit var title: TextView
    lateinit var dropdown: ImageView
    lateinit var contents: TextView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_guidance, null, false))
    }

    /**
     * Accepts any view whose hierarchy holds these ids with matching widget types, including one
     * inflated elsewhere.
     */
    fun setup(view: View): View {
        xmlRoot = view
        header = view.findViewById(R.id.header)
        title = view.findViewById(R.id.title)
        dropdown = view.findViewById(R.id.dropdown)
        contents = view.findViewById(R.id.contents)
        return view
    }
}
