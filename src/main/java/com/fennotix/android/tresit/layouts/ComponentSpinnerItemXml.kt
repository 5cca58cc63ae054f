/*
 * Binds the spinner-item layout and stores the inflated root, the LinearLayout found under the
 * root id and the name text.
 */
package com.fennotix.android.tresit.layouts

import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentSpinnerItemXml {
    lateinit var xmlRoot: android.view.View
    lateinit var root: LinearLayout
    lateinit var name: TextView

    fun setup(dependency: ActivityAccess): android.view.View {
        // The null parent leaves the inflated view unattached, so the caller must add the returned
        // root itself.
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.component_spinner_item, null, false))
    }

    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        root = view.findViewById(R.id.root)
        name = view.findViewById(R.id.name)
        return view
    }
}
