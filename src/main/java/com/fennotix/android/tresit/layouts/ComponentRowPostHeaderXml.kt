/*
 * Binds the post header row layout, exposing its header container, title label and action button.
 * Either inflate the layout through the activity context or pass an existing view; all three
 * lateinit properties are set by the view overload.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowPostHeaderXml {
    lateinit var xmlRoot: View
    
    lateinit var groupThreadsHeader: LinearLayout
    
    lateinit var action: Button
    
    lateinit var title: TextView
    
    fun setup(dependency: ActivityAccess): View {
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_post_header, null, false)
        return setup(rootView)
    }
    
    fun setup(view: View): View {
        this.xmlRoot = view
        // Lookups follow no required order; each searches the subtree under view independently.
        this.groupThreadsHeader = view.findViewById(R.id.groupThreadsHeader)
        this.title = view.findViewById(R.id.title)
        this.action = view.findViewById(R.id.action)
        return view
    }
}
