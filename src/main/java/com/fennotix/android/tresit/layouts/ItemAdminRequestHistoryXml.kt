/*
 * Inflates the admin request history item layout and binds its root row, name text and start time
 * text for a caller to fill.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ItemAdminRequestHistoryXml {
    lateinit var xmlRoot: View
    lateinit var root: LinearLayout
    lateinit var nameView: TextView
    lateinit var startTime: TextView
    
    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.item_admin_request_history, null, false)
        return setup(view)
    }
    
    fun setup(view: View): View {
        xmlRoot = view
        // xmlRoot is the view passed in, while root is whatever view findViewById finds with id
        // root. That can be the same view if the inflated root carries that id.
        root = view.findViewById<LinearLayout>(R.id.root)
        nameView = view.findViewById<TextView>(R.id.nameView)
        startTime = view.findViewById<TextView>(R.id.startTime)
        return view
    }
}
