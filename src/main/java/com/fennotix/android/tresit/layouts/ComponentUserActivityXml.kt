/*
 * Binds the user-activity layout by looking up the device, ip and datetime text views in the root.
 * Either setup can be called, but only the view-based one fills the fields.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentUserActivityXml {
    lateinit var xmlRoot: android.view.View
    lateinit var device: android.widget.TextView
    lateinit var ip: android.widget.TextView
    lateinit var datetime: android.widget.TextView

    fun setup(dependency: ActivityAccess): android.view.View {
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.component_user_activity, null, false))
    }

    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        device = view.findViewById(R.id.device)
        ip = view.findViewById(R.id.ip)
        datetime = view.findViewById(R.id.datetime)
        return view
    }
}
