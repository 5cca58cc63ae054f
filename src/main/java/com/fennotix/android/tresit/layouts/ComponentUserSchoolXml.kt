/*
 * Binds the user-school layout and exposes a frame root, a label text and a remove image button.
 * The activity-based setup inflates the layout and delegates to the view-based setup, which does
 * all the lookups.
 */
package com.fennotix.android.tresit.layouts

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentUserSchoolXml {
    lateinit var xmlRoot: android.view.View
    lateinit var root: FrameLayout
    lateinit var label: TextView
    lateinit var remove: ImageButton

    fun setup(dependency: ActivityAccess): android.view.View {
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.component_user_school, null, false))
    }

    /**
     * Each call overwrites the earlier bindings, so calling it again rebinds this object to the
     * new view.
     */
    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        root = view.findViewById(R.id.root)
        label = view.findViewById(R.id.label)
        remove = view.findViewById(R.id.remove)
        return view
    }
}
