package com.fennotix.android.tresit.layouts

class ConversationCreateXml {
    /**
     * Set first by setup and returned unchanged. Reading it or any other lateinit field before
     * setup has run throws.
     */
    lateinit var xmlRoot: android.view.View

    lateinit var groupNameEntry : android.widget.EditText
    lateinit var summmary : android.widget.TextView
    lateinit var filter : android.widget.EditText
    lateinit var recipients : com.lightningkite.butterfly.views.widget.VerticalRecyclerView
    lateinit var cancelMessage : android.widget.Button
    lateinit var post : android.widget.Button

    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess) = setup(android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.conversation_create, null, false))
    fun setup(view: android.view.View): android.view.View {
        xmlRoot = view
        groupNameEntry = view.findViewById(com.fennotix.android.tresit.R.id.groupNameEntry)
        summmary = view.findViewById(com.fennotix.android.tresit.R.id.summmary)
        filter = view.findViewById(com.fennotix.android.tresit.R.id.filter)
        recipients = view.findViewById(com.fennotix.android.tresit.R.id.recipients)
        cancelMessage = view.findViewById(com.fennotix.android.tresit.R.id.cancelMessage)
        post = view.findViewById(com.fennotix.android.tresit.R.id.post)

        return view
    }
}
