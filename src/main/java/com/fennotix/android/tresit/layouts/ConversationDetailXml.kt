/*
 * Binds the widgets of the conversation_detail layout to typed properties so other code can reach
 * each one by field instead of by id. The activity-based setup inflates the layout and hands the
 * result to the view-based setup, which looks up every id once and keeps the reference. All
 * properties are lateinit, so reading any of them before setup runs throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ConversationDetailXml {
    /**
     * Root view given to setup, kept so callers can reach the whole inflated layout.
     */
    lateinit var xmlRoot: View
    lateinit var details: LinearLayout
    lateinit var typeIcon: ImageView
    lateinit var groupName: TextView
    lateinit var participants: TextView
    lateinit var moreParticipants: TextView
    lateinit var threadMessages: com.lightningkite.butterfly.views.widget.VerticalRecyclerView
    lateinit var attachmentsSection: HorizontalScrollView
    lateinit var attachments: LinearLayout
    lateinit var goToLatest: ImageButton
    lateinit var addAttachments: ImageButton
    lateinit var newMessageEntry: com.lightningkite.butterfly.views.widget.MultilineEditText
    lateinit var newMessageSending: ViewFlipper
    lateinit var newMessageSubmit: ImageButton

    /**
     * Inflates with no parent and attachToRoot false, so the returned view is detached and the
     * caller must add it to a hierarchy itself.
     */
    fun setup(dependency: ActivityAccess): View = LayoutInflater.from(dependency.context).inflate(R.layout.conversation_detail, null, false).let { setup(it) }

    /**
     * Usable on a view inflated elsewhere; a missing id surfaces here as a null-check failure when
     * assigning to the non-null field.
     */
    fun setup(view: View): View {
        xmlRoot = view
        details = view.findViewById(R.id.details)
        typeIcon = view.findViewById(R.id.typeIcon)
        groupName = view.findViewById(R.id.groupName)
        participants = view.findViewById(R.id.participants)
        moreParticipants = view.findViewById(R.id.moreParticipants)
        threadMessages = view.findViewById(R.id.threadMessages)
        attachmentsSection = view.findViewById(R.id.attachmentsSection)
        attachments = view.findViewById(R.id.attachments)
        goToLatest = view.findViewById(R.id.goToLatest)
        addAttachments = view.findViewById(R.id.addAttachments)
        newMessageEntry = view.findViewById(R.id.newMessageEntry)
        newMessageSending = view.findViewById(R.id.newMessageSending)
        newMessageSubmit = view.findViewById(R.id.newMessageSubmit)
        return view
    }
    
}
