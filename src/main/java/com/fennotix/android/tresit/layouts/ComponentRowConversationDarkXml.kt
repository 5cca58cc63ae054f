/*
 * Binds the dark conversation row, which holds only a row container, an unread indicator and a
 * name. setup(dependency) inflates the layout and delegates to setup(view), which keeps the views
 * for later reads.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowConversationDarkXml {
    lateinit var xmlRoot: View
    lateinit var convRoot: LinearLayout
    lateinit var unreadIndicator: View
    lateinit var name: TextView

    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.component_row_conversation_dark, null, false)
        return setup(view)
    }

    fun setup(view: View): View {
        xmlRoot = view
        // The container is found under convRoot, the same id the plain and contact rows use.
        convRoot = view.findViewById(R.id.convRoot)
        unreadIndicator = view.findViewById(R.id.unreadIndicator)
        name = view.findViewById(R.id.name)

        return view
    }
}
