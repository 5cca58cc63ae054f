/*
 * Holds typed references into the inflated map layout: two plain views and a SwapView content
 * area, all filled in by setup.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView

class MapXml {
    lateinit var xmlRoot: View
    lateinit var dummy: View
    lateinit var dummy2: View
    lateinit var content: SwapView
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.map, null, false))
    /**
     * Accepts an already inflated view, looks up each id beneath it and returns that same view, so
     * both overloads yield the root.
     */
    fun setup(view: View): View {
        xmlRoot = view
        dummy = view.findViewById(com.fennotix.android.tresit.R.id.dummy)
        dummy2 = view.findViewById(com.fennotix.android.tresit.R.id.dummy2)
        content = view.findViewById(com.fennotix.android.tresit.R.id.content)
        return view
    }
}
