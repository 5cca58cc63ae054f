/*
 * Binds the contacts layout: a filter text field, a ViewFlipper and a vertical recycler list, all
 * looked up from the root. The filter then gets a startup-focus setting.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class ContactsXml {
    lateinit var xmlRoot: android.view.View
    lateinit var filter: android.widget.EditText
    lateinit var loadingList: android.widget.ViewFlipper
    lateinit var list: VerticalRecyclerView

    fun setup(dependency: ActivityAccess): android.view.View {
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.contacts, null, false))
    }

    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        filter = view.findViewById(R.id.filter)
        loadingList = view.findViewById(R.id.loadingList)
        list = view.findViewById(R.id.list)
        // This must follow the lookup above because it is called on filter. Both setup routes pass
        // through here, so the setting applies whichever route is used.
        filter.setFocusAtStartup(false)
        return view
    }
}
