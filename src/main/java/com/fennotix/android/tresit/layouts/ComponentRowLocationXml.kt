/*
 * Binds the plain location row layout to its name and floor text views, the same shape as the
 * delete variant without the button.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowLocationXml {
    lateinit var xmlRoot: View
    lateinit var name: TextView
    lateinit var floor: TextView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_location, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        name = view.findViewById(R.id.name)
        floor = view.findViewById(R.id.floor)
        // Returning the passed view lets the inflating overload hand back the root directly.
        return view
    }
}
