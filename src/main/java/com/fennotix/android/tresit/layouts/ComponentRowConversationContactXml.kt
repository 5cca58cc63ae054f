/*
 * Binds a contact conversation row that shows an unread indicator, a user status icon and a name.
 * setup(dependency) inflates the layout, and setup(view) looks up the children. This split lets an
 * existing view be bound directly.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowConversationContactXml {
     lateinit var xmlRoot: View
    lateinit var convRoot: LinearLayout
    lateinit var unreadIndicator: View
    lateinit var userStatus: ImageView
    lateinit var name: TextView
    var selectedIndicator: ImageView? = null

    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.component_row_conversation_contact, null, false)
        return setup(view)
    }

    /**
     * Every field is reassigned here, so calling this again switches the holder over to the new
     * view.
     */
    fun setup(view: View): View {
        xmlRoot = view
        convRoot = view.findViewById(R.id.convRoot)
        unreadIndicator = view.findViewById(R.id.unreadIndicator)
        userStatus = view.findViewById(R.id.user_status)
        name = view.findViewById(R.id.name)
        selectedIndicator = view.findViewById(R.id.selectedIndicator)
        return view
    }
}
