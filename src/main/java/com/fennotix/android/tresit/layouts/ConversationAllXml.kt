/*
 * Binds the conversation_all layout to typed fields. One setup overload inflates the layout; the
 * other looks up the group name entry, loading flipper, recycler list and create button by id,
 * then stores them with the root.
 */
package com.fennotix.android.tresit.layouts

class ConversationAllXml {
    lateinit var xmlRoot: android.view.View

    lateinit var groupNameEntry : android.widget.EditText
    lateinit var loadingList : android.widget.ViewFlipper
    lateinit var list : com.lightningkite.butterfly.views.widget.VerticalRecyclerView
    lateinit var create : android.widget.ImageButton

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root to
     * its own hierarchy.
     */
    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess) = setup(android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.conversation_all, null, false))
    fun setup(view: android.view.View): android.view.View {
        xmlRoot = view
        groupNameEntry = view.findViewById(com.fennotix.android.tresit.R.id.groupNameEntry)
        loadingList = view.findViewById(com.fennotix.android.tresit.R.id.loadingList)
        list = view.findViewById(com.fennotix.android.tresit.R.id.list)
        create = view.findViewById(com.fennotix.android.tresit.R.id.create)

        return view
    }
}
