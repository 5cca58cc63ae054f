/*
 * Binds the four text views of one alert change item. setup inflates the layout or takes a given
 * root, looks up each child once by id, and keeps it in a field for the caller to fill.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AlertChangeItemXml {
    lateinit var alertType: android.widget.TextView
    lateinit var alertTypeTitle: android.widget.TextView
    lateinit var site: android.widget.TextView
    lateinit var siteTitle: android.widget.TextView
    lateinit var xmlRoot: View
    /**
     * Inflates without attaching to a parent, so the caller decides where the returned root goes.
     */
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.alert_change_item, null, false))
    fun setup(view: View): View {
        this.xmlRoot = view
        this.alertTypeTitle = view.findViewById(R.id.alertTypeTitle)
        this.alertType = view.findViewById(R.id.alertType)
        this.siteTitle = view.findViewById(R.id.siteTitle)
        this.site = view.findViewById(R.id.site)
        return view
    }

}
