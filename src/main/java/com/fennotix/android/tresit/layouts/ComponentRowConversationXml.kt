/*
 * Binds the plain conversation row. setup(dependency) inflates its layout and delegates to
 * setup(view), which records the root, the row container, the unread indicator, the name and the
 * optional selection indicator for later updates.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowConversationXml {
     lateinit var xmlRoot: View
    lateinit var convRoot: LinearLayout
    lateinit var unreadIndicator: View
    lateinit var name: TextView
    /**
     * Nullable, so it stays null when the inflated layout has no view with this id.
     */
    var selectedIndicator: ImageView? = null

    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.component_row_conversation, null, false)
        return setup(view)
    }

    fun setup(view: View): View {
        xmlRoot = view
        convRoot = view.findViewById(R.id.convRoot)
        unreadIndicator = view.findViewById(R.id.unreadIndicator)
        name = view.findViewById(R.id.name)
        selectedIndicator = view.findViewById(R.id.selectedIndicator)
        return view
    }
}
