/*
 * Holds typed references to the views of the system-message row layout; every lateinit property
 * throws if read before one setup overload runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SelectableText
import com.fennotix.android.tresit.R

class ComponentRowMessageSystemXml {
    lateinit var xmlRoot: View

    lateinit var alertTypeIcon: ImageView
    
    lateinit var backgroundView: LinearLayout
    
    lateinit var message: SelectableText
    
    lateinit var name: TextView
    
    fun setup(dependency: ActivityAccess): View {
        // Inflating with a null parent and attach set to false returns the detached layout root,
        // which the other overload then binds.
        val rootView = LayoutInflater.from(dependency.context)
            .inflate(R.layout.component_row_message_system, null, false)
        return setup(rootView)
    }
    
    /**
     * Also binds views inflated elsewhere, looking up each child by id under the given root.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        this.alertTypeIcon = view.findViewById(R.id.alert_type_icon)
        this.backgroundView = view.findViewById(R.id.background_view)
        this.message = view.findViewById(R.id.message)
        this.name = view.findViewById(R.id.name)
        return view
    }
}
