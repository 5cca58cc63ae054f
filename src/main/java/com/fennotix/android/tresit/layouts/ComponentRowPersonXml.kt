/*
 * Binds the person row layout: the passed root, a FrameLayout found by the id root, and the name
 * label.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowPersonXml {
    lateinit var xmlRoot: View

    lateinit var root: FrameLayout
    
    lateinit var name: TextView
    
    fun setup(dependency: ActivityAccess): View {
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_person, null, false)
        return setup(rootView)
    }
    
    fun setup(view: View): View {
        this.xmlRoot = view
        // root is found by id, and findViewById also matches the passed view itself, so it may be
        // the same object as xmlRoot.
        this.root = view.findViewById(R.id.root)
        this.name = view.findViewById(R.id.name)
        return view
    }
}
