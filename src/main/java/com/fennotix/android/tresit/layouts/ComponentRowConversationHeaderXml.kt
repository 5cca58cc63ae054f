/*
 * Binds a header row holding a container, an icon, a title and an image button. setup(dependency)
 * inflates the layout with the activity's context, and setup(view) looks up each child by id and
 * returns the same view.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowConversationHeaderXml {
     lateinit var xmlRoot: View
    lateinit var groupThreadsHeader: LinearLayout
    lateinit var icon: ImageView
    lateinit var title: TextView
    lateinit var createGroup: ImageButton

    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.component_row_conversation_header, null, false)
        return setup(view)
    }

    fun setup(view: View): View {
        xmlRoot = view
        groupThreadsHeader = view.findViewById(R.id.groupThreadsHeader)
        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        // Held as an ImageButton, so a click handler can be attached to it once setup has run.
        createGroup = view.findViewById(R.id.createGroup)
        return view
    }
}
