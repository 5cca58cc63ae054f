/*
 * Binds the maps layout, keeping three untyped dummy views and the SwapView content area as fields
 * that stay unset until setup runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView

class MapsXml {
    lateinit var xmlRoot: View
    lateinit var dummy2: View
    lateinit var dummy1: View
    lateinit var dummy3: View
    lateinit var content: SwapView
    /**
     * Inflates the maps layout detached from any parent and hands the result to the view-based
     * overload, which records it as xmlRoot.
     */
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.maps, null, false))
    fun setup(view: View): View {
        xmlRoot = view
        dummy2 = view.findViewById(com.fennotix.android.tresit.R.id.dummy2)
        dummy1 = view.findViewById(com.fennotix.android.tresit.R.id.dummy1)
        dummy3 = view.findViewById(com.fennotix.android.tresit.R.id.dummy3)
        content = view.findViewById(com.fennotix.android.tresit.R.id.content)
        return view
    }
}
