/*
 * Binds the messages layout: a loading flipper, header and body containers for alerts, groups and
 * contacts, more buttons for groups and contacts, and an optional chat area. Setup must run before
 * any lateinit field is read, and the view it returns is the root to place on screen.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView

class MessagesXml {
    lateinit var xmlRoot: View
    lateinit var messagesLoader: ViewFlipper
    lateinit var alertsHeader: LinearLayout
    lateinit var alerts: LinearLayout
    lateinit var groupsHeader: LinearLayout
    lateinit var groups: LinearLayout
    lateinit var groupsMore: Button
    lateinit var contactsHeader: LinearLayout
    lateinit var contacts: LinearLayout
    lateinit var contactsMore: Button
    /**
     * Nullable with a null default, unlike the other fields, so the lookup below may leave it null
     * and callers must check it before use.
     */
    var chatSubview: SwapView? = null
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.messages, null, false))
    fun setup(view: View): View {
        xmlRoot = view
        messagesLoader = view.findViewById(com.fennotix.android.tresit.R.id.messagesLoader)
        alertsHeader = view.findViewById(com.fennotix.android.tresit.R.id.alertsHeader)
        alerts = view.findViewById(com.fennotix.android.tresit.R.id.alerts)
        groupsHeader = view.findViewById(com.fennotix.android.tresit.R.id.groupsHeader)
        groups = view.findViewById(com.fennotix.android.tresit.R.id.groups)
        groupsMore = view.findViewById(com.fennotix.android.tresit.R.id.groupsMore)
        contactsHeader = view.findViewById(com.fennotix.android.tresit.R.id.contactsHeader)
        contacts = view.findViewById(com.fennotix.android.tresit.R.id.contacts)
        contactsMore = view.findViewById(com.fennotix.android.tresit.R.id.contactsMore)
        // findViewById yields null when no descendant has this id, and this nullable field can
        // hold that.
        chatSubview = view.findViewById(com.fennotix.android.tresit.R.id.chatSubview)
        return view
    }
}
