/*
 * Binds the views of the select_location layout to fields, so callers reach the loading flipper,
 * options list, offsite button and map without repeated lookups. One of the setup overloads must
 * run before any field is read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class SelectLocationXml {
    fun setup(dependency: ActivityAccess): View {
        // Inflates with no parent and does not attach the result, so the caller must add the
        // returned view to its own hierarchy.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.select_location, null, false))
    }
    fun setup(view: View): View {
        this.xmlRoot = view
        this.optionsLoading = view.findViewById(R.id.optionsLoading)
        this.options = view.findViewById(R.id.options)
        this.offsite = view.findViewById(R.id.offsite)
        this.map = view.findViewById(R.id.map)
        return view
    }
    lateinit var xmlRoot: View
    lateinit var optionsLoading: ViewFlipper
    lateinit var options: VerticalRecyclerView
    lateinit var offsite: Button
    lateinit var map: LinearLayout
}
