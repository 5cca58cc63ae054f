/*
 * Inflates or wraps component_guidance and stores its frame, title and body texts and remove
 * button, letting callers set text and wire the button's click without repeated lookups.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentGuidanceXml {
    lateinit var root: FrameLayout
    lateinit var title: TextView
    lateinit var body: TextView
    lateinit var remove: ImageButton
    lateinit var xmlRoot: View
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_guidance, null, false))
    /**
     * Calling setup again on the same instance replaces every stored reference with views from the
     * new root.
     */
    fun setup(view: View): View {
        this.xmlRoot = view

        root = view.findViewById(R.id.root)
        title = view.findViewById(R.id.title)
        body = view.findViewById(R.id.body)
        remove = view.findViewById(R.id.remove)
        return view
    }
}
