/*
 * Inflates the guidance detail layout and holds typed references to its root, alert type icon,
 * alert type title and guidances container. Each field stays unassigned, and throws on read, until
 * a setup overload has run.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class GuidanceDetailXml {
    lateinit var xmlRoot: View
    lateinit var alertTypeIcon: ImageView
    lateinit var alertTypeTitle: TextView
    lateinit var guidances: LinearLayout
    
    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.guidance_detail, null, false)
        return setup(view)
    }
    
    /**
     * Binds the fields to an already inflated view, so callers that inflate the layout themselves
     * can use it directly.
     */
    fun setup(view: View): View {
        xmlRoot = view
        alertTypeIcon = view.findViewById<ImageView>(R.id.alert_type_icon)
        alertTypeTitle = view.findViewById<TextView>(R.id.alertTypeTitle)
        guidances = view.findViewById<LinearLayout>(R.id.guidances)
        return view
    }
}
