/*
 * Binds the sent-message row with attachments to the same set of fields as the received variant,
 * looked up in component_row_message_sent_attachments. Both overloads share one path: inflate
 * without a parent, then resolve each id.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SelectableText
import com.fennotix.android.tresit.R

class ComponentRowMessageSentAttachmentsXml {
    lateinit var xmlRoot: View
    lateinit var message: SelectableText
    lateinit var attachments: LinearLayout
    lateinit var name: TextView
    lateinit var initials: TextView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_message_sent_attachments, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        message = view.findViewById(R.id.message)
        attachments = view.findViewById(R.id.attachments)
        name = view.findViewById(R.id.name)
        // Calling setup again rebinds every field to the new view, so references taken earlier
        // still point at the old widgets.
        initials = view.findViewById(R.id.initials)
        return view
    }
}
