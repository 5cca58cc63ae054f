package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * Binding for R.layout.component_chat_message, a chat history message with its attachments.
 */
class ComponentChatMessageXml {
    lateinit var xmlRoot: View

    lateinit var text: TextView
    lateinit var attachmentsSection: View
    lateinit var attachments: LinearLayout

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_chat_message, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        text = view.findViewById(R.id.text)
        attachmentsSection = view.findViewById(R.id.attachmentsSection)
        attachments = view.findViewById(R.id.attachments)
        return view
    }
}
