/*
 * Binds the initials, message and name views of the message row layout. The context overload
 * inflates the layout with no parent and passes the root to the view overload, which fills the
 * lateinit properties that callers read afterwards.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SelectableText
import com.fennotix.android.tresit.R

class ComponentRowMessageXml {
    lateinit var xmlRoot: View

    lateinit var initials: TextView
    
    lateinit var message: SelectableText
    
    lateinit var name: TextView
    
    fun setup(dependency: ActivityAccess): View {
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_message, null, false)
        return setup(rootView)
    }
    
    /**
     * Returns the view it was given.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        this.initials = view.findViewById(R.id.initials)
        this.message = view.findViewById(R.id.message)
        this.name = view.findViewById(R.id.name)
        return view
    }
}
