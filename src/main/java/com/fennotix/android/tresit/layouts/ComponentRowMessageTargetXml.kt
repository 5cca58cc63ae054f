/*
 * Binds the single checkbox of the message-target row layout, either inflating that layout
 * detached from any parent or binding a view the caller already has.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowMessageTargetXml {
    lateinit var xmlRoot: View

    lateinit var isChecked: CheckBox
    
    fun setup(dependency: ActivityAccess): View {
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_message_target, null, false)
        return setup(rootView)
    }
    
    /**
     * Returns the same view it was given.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        this.isChecked = view.findViewById(R.id.is_checked)
        return view
    }
}
