/*
 * Binds the location row variant that has a delete button to typed fields for the name, the floor
 * and the button. Click handling is left to the caller.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowLocationWithDeleteXml {
    lateinit var xmlRoot: View
    lateinit var name: TextView
    lateinit var floor: TextView
    lateinit var deleteLocation: Button

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_location_with_delete, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        name = view.findViewById(R.id.name)
        floor = view.findViewById(R.id.floor)
        // The layout id is delete_location while the field is deleteLocation, so renaming either
        // side means updating this lookup.
        deleteLocation = view.findViewById(R.id.delete_location)
        return view
    }
}
