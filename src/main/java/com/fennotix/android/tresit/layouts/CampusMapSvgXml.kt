/*
 * Inflates the campus map layout and binds its title, loading flipper, custom map view, reload and
 * zoom buttons, and a plain dummy view. It has the same two-step setup as the building map
 * binding, without a floor spinner or back button and without any extra styling.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.R

class CampusMapSvgXml {
    lateinit var xmlRoot: View
    lateinit var title: TextView
    lateinit var mapLoading: ViewFlipper
    lateinit var map: CustomView
    lateinit var mapReload: Button
    lateinit var zoomIn: ImageButton
    lateinit var zoomOut: ImageButton
    lateinit var dummy: View

    fun setup(dependency: ActivityAccess): View = this.setup(LayoutInflater
            .from(dependency.context)
            .inflate(R.layout.campus_map_svg, null, false))
    
    /**
     * Each call overwrites every property, so calling it again rebinds them to the new view tree.
     */
    fun setup(view: View): View {
        xmlRoot = view
        title = view.findViewById(R.id.title) as TextView
        mapLoading = view.findViewById(R.id.mapLoading) as ViewFlipper
        map = view.findViewById(R.id.map) as CustomView
        mapReload = view.findViewById(R.id.mapReload) as Button
        zoomIn = view.findViewById(R.id.zoomIn) as ImageButton
        zoomOut = view.findViewById(R.id.zoomOut) as ImageButton
        // Kept as a plain View with no cast, so any view type carrying this id fits.
        dummy = view.findViewById(R.id.dummy)
        
        return xmlRoot
    }
}
