/*
 * Binds the row_reply layout's views to typed properties: the reply's message, name and time, a
 * resolve button, and a resolved block with its own message, name and time. setup(dependency)
 * inflates the layout and passes it to setup(view), which fills every lateinit property; reading
 * one before that throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class RowReplyXml {
    lateinit var xmlRoot: View
    lateinit var root: FrameLayout
    lateinit var message: TextView
    lateinit var name: TextView
    lateinit var time: TextView
    lateinit var resolve: ImageButton
    lateinit var resolved: LinearLayout
    lateinit var resolvedMessage: TextView
    lateinit var resolvedName: TextView
    lateinit var resolvedTime: TextView
    /**
     * A null parent with attachToRoot false leaves the view unattached, for the caller to add.
     */
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.row_reply, null, false))
    fun setup(view: View): View {
        xmlRoot = view
        root = view.findViewById(R.id.root)
        message = view.findViewById(R.id.message)
        name = view.findViewById(R.id.name)
        time = view.findViewById(R.id.time)
        resolve = view.findViewById(R.id.resolve)
        resolved = view.findViewById(R.id.resolved)
        resolvedMessage = view.findViewById(R.id.resolvedMessage)
        resolvedName = view.findViewById(R.id.resolvedName)
        resolvedTime = view.findViewById(R.id.resolvedTime)
        return view
    }
}
