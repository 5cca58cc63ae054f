/*
 * Holds typed references to the widgets of the conversation_options layout, filled by setup. One
 * overload inflates the layout from the activity context, then delegates to the other, which
 * resolves each id and returns the same view.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ConversationOptionsXml {
    lateinit var xmlRoot: View
    lateinit var title: TextView
    lateinit var close: ImageButton
    lateinit var participantsLoading: ViewFlipper
    lateinit var participants: com.lightningkite.butterfly.views.widget.VerticalRecyclerView
    lateinit var edit: Button
    lateinit var leavingGroup: ViewFlipper
    lateinit var leaveGroup: Button
    lateinit var delete: Button

    /**
     * The view is inflated detached, so the caller attaches it.
     */
    fun setup(dependency: ActivityAccess): View = LayoutInflater.from(dependency.context).inflate(R.layout.conversation_options, null, false).let { setup(it) }

    /**
     * Must run before any property is read, since each is lateinit.
     */
    fun setup(view: View): View {
        xmlRoot = view
        title = view.findViewById(R.id.title)
        close = view.findViewById(R.id.close)
        participantsLoading = view.findViewById(R.id.participantsLoading)
        participants = view.findViewById(R.id.participants)
        edit = view.findViewById(R.id.edit)
        leavingGroup = view.findViewById(R.id.leavingGroup)
        leaveGroup = view.findViewById(R.id.leaveGroup)
        delete = view.findViewById(R.id.delete)
        return view
    }
    
}
