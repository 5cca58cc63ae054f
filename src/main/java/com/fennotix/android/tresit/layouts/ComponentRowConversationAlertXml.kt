/*
 * Inflates a conversation alert row and binds its children. setup(dependency) does the inflating
 * and setup(view) does the id lookups. A view that is already inflated can be passed straight to
 * setup(view), skipping inflation.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowConversationAlertXml {
    lateinit var xmlRoot: View
    lateinit var root: LinearLayout
    lateinit var unreadIndicator: View
    lateinit var alertTypeIcon: ImageView
    lateinit var name: TextView
    /**
     * Declared nullable, unlike the other views, so it holds null when the layout has no view with
     * this id.
     */
    var selectedIndicator: ImageView? = null

    /**
     * Uses the activity's context and no parent, so the returned view is not yet attached to any
     * container.
     */
    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.component_row_conversation_alert, null, false)
        return setup(view)
    }
    fun setup(view: View): View {
        xmlRoot = view
        root = view.findViewById(R.id.root)
        unreadIndicator = view.findViewById(R.id.unreadIndicator)
        alertTypeIcon = view.findViewById(R.id.alert_type_icon)
        name = view.findViewById(R.id.name)
        selectedIndicator = view.findViewById(R.id.selectedIndicator)
        return view
    }
}
