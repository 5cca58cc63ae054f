package com.fennotix.android.tresit.layouts

class ConversationDetailHistoryXml {
    lateinit var xmlRoot: android.view.View

    lateinit var details : android.widget.LinearLayout
    lateinit var typeIcon : android.widget.ImageView
    lateinit var groupName : android.widget.TextView
    lateinit var participants : android.widget.TextView
    lateinit var moreParticipants : android.widget.TextView
    lateinit var threadMessages : com.lightningkite.butterfly.views.widget.VerticalRecyclerView

    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess) = setup(android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.conversation_detail_history, null, false))
    /**
     * Can also bind a view inflated elsewhere. Each id is looked up only within that view's
     * hierarchy.
     */
    fun setup(view: android.view.View): android.view.View {
        xmlRoot = view
        details = view.findViewById(com.fennotix.android.tresit.R.id.details)
        typeIcon = view.findViewById(com.fennotix.android.tresit.R.id.typeIcon)
        groupName = view.findViewById(com.fennotix.android.tresit.R.id.groupName)
        participants = view.findViewById(com.fennotix.android.tresit.R.id.participants)
        moreParticipants = view.findViewById(com.fennotix.android.tresit.R.id.moreParticipants)
        threadMessages = view.findViewById(com.fennotix.android.tresit.R.id.threadMessages)

        return view
    }
}
