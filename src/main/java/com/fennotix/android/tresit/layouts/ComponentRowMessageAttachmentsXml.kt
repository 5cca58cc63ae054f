/*
 * Binds a message row with attachments to typed fields: the sender's initials and name, a
 * SelectableText body and a LinearLayout named attachments. setup(ActivityAccess) inflates the
 * layout and delegates to setup(View), which does the id lookups.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SelectableText
import com.fennotix.android.tresit.R

class ComponentRowMessageAttachmentsXml {
    lateinit var xmlRoot: View
    lateinit var initials: TextView
    lateinit var message: SelectableText
    lateinit var attachments: LinearLayout
    lateinit var name: TextView

    fun setup(dependency: ActivityAccess): View {
        // Inflating with the activity's context makes theme attributes in the layout resolve
        // against that activity.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_message_attachments, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        initials = view.findViewById(R.id.initials)
        message = view.findViewById(R.id.message)
        attachments = view.findViewById(R.id.attachments)
        name = view.findViewById(R.id.name)
        return view
    }
}
