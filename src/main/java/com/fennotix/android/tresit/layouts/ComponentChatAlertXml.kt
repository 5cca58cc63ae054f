package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * Binding for R.layout.component_chat_alert, the system alert row of a chat history.
 */
class ComponentChatAlertXml {
    lateinit var xmlRoot: View

    lateinit var text: TextView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_chat_alert, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        text = view.findViewById(R.id.text)
        return view
    }
}
