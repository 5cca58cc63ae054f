/*
 * Keeps the author, body, date, site and icon views of component_row_alert_chat_message_full in
 * fields; either setup fills them and returns the layout's root view for the caller to display.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowAlertChatMessageFullXml {
    lateinit var author: TextView
    lateinit var messageBody: TextView
    lateinit var date: TextView
    lateinit var site: TextView
    lateinit var icon: ImageView
    lateinit var xmlRoot: View
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_alert_chat_message_full, null, false))
    fun setup(view: View): View {
        this.xmlRoot = view

        author = view.findViewById(R.id.author)
        // The Kotlin field name differs from the XML id message_body; renaming either side
        // requires updating this lookup.
        messageBody = view.findViewById(R.id.message_body)
        date = view.findViewById(R.id.date)
        site = view.findViewById(R.id.site)
        icon = view.findViewById(R.id.icon)
        return view
    }
}
