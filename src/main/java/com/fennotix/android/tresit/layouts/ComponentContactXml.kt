/*
 * Binds the views of the component_contact layout to fields for code that shows one contact row.
 * setup(ActivityAccess) inflates a detached copy; setup(View) does the lookups and returns the
 * view it was given.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentContactXml {
    lateinit var xmlRoot: View

    lateinit var convRoot: LinearLayout
    lateinit var unreadIndicator: View
    lateinit var userStatusLayout: FrameLayout
    lateinit var userStatus: ImageView
    lateinit var name: TextView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_contact, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        convRoot = view.findViewById(R.id.convRoot)
        unreadIndicator = view.findViewById(R.id.unreadIndicator)
        // The layout ids for the status views are snake_case while the fields are camelCase.
        // Renaming either id in the layout means changing these two lookups too.
        userStatusLayout = view.findViewById(R.id.user_status_layout)
        userStatus = view.findViewById(R.id.user_status)
        name = view.findViewById(R.id.name)
        return view
    }
}
