/*
 * Inflates the group name item layout and binds its single checkbox. Either setup overload assigns
 * both fields, and reading them earlier throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ItemGroupNameXml {
    lateinit var xmlRoot: View
    lateinit var isChecked: CheckBox
    
    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.item_group_name, null, false)
        return setup(view)
    }
    
    fun setup(view: View): View {
        xmlRoot = view
        // isChecked holds the CheckBox view, not a Boolean, so its checked state is read through
        // the view.
        isChecked = view.findViewById<CheckBox>(R.id.is_checked)
        return view
    }
}
