/*
 * Keeps typed handles to the chat message detail views, all found by id under one root that setup
 * either inflates or receives. Reading a field before setup returns throws; after setup, each
 * field points into the returned view tree.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AlertChatMessageDetailXml {
    lateinit var author: android.widget.TextView
    lateinit var back: android.widget.Button
    lateinit var date: android.widget.TextView
    lateinit var icon: android.widget.ImageView
    lateinit var messageBody: android.widget.TextView
    lateinit var recipient: android.widget.TextView
    lateinit var site: android.widget.TextView
    lateinit var xmlRoot: View
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.alert_chat_message_detail, null, false))
    /**
     * Stores the root first, then searches only beneath it, so ids shared with other layouts, such
     * as site, resolve to views in this tree.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        this.author = view.findViewById(R.id.author)
        this.messageBody = view.findViewById(R.id.message_body)
        this.date = view.findViewById(R.id.date)
        this.recipient = view.findViewById(R.id.recipient)
        this.site = view.findViewById(R.id.site)
        this.icon = view.findViewById(R.id.icon)
        this.back = view.findViewById(R.id.back)
        return view
    }

}
