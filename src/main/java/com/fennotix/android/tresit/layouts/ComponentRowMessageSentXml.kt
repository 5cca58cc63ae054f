/*
 * Binds the sent-message row without attachments to its SelectableText body and to the sender's
 * name and initials text views.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SelectableText
import com.fennotix.android.tresit.R

class ComponentRowMessageSentXml {
    lateinit var xmlRoot: View
    lateinit var message: SelectableText
    lateinit var name: TextView
    lateinit var initials: TextView

    fun setup(dependency: ActivityAccess): View {
        // With a null parent, inflate ignores the root element's layout_ attributes, so the
        // returned view has no layout params until it is added to a parent.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_message_sent, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        message = view.findViewById(R.id.message)
        name = view.findViewById(R.id.name)
        initials = view.findViewById(R.id.initials)
        return view
    }
}
