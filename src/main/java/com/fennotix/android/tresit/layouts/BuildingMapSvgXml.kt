/*
 * Inflates the building map layout and binds its title, back button, floor spinner, map loading
 * flipper, custom map view, reload button and zoom buttons to properties. The context-based setup
 * inflates the layout and delegates to the view-based setup, which binds each view and then styles
 * the floor spinner's text.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setSpinnerTextColor
import com.lightningkite.butterfly.views.setSpinnerTextSize
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.R

class BuildingMapSvgXml {
    lateinit var xmlRoot: View
    lateinit var title: TextView
    lateinit var back: Button
    lateinit var floor: Spinner
    lateinit var mapLoading: ViewFlipper
    lateinit var map: CustomView
    lateinit var mapReload: Button
    lateinit var zoomIn: ImageButton
    lateinit var zoomOut: ImageButton

    fun setup(dependency: ActivityAccess): View = this.setup(LayoutInflater
            .from(dependency.context)
            .inflate(R.layout.building_map_svg, null, false))
    
    /**
     * All lateinit fields are filled here, and reading any of them before setup throws. A missing
     * id or a view of another type makes the matching cast fail.
     */
    fun setup(view: View): View {
        xmlRoot = view
        title = view.findViewById(R.id.title) as TextView
        back = view.findViewById(R.id.back) as Button
        floor = view.findViewById(R.id.floor) as Spinner
        mapLoading = view.findViewById(R.id.mapLoading) as ViewFlipper
        map = view.findViewById(R.id.map) as CustomView
        mapReload = view.findViewById(R.id.mapReload) as Button
        zoomIn = view.findViewById(R.id.zoomIn) as ImageButton
        zoomOut = view.findViewById(R.id.zoomOut) as ImageButton
        
        // Styling comes after binding because it needs floor. The color is resolved through the
        // view's own context, and Context.getColor needs API 23 or later.
        floor.setSpinnerTextSize(14.0)
        floor.setSpinnerTextColor(view.context.getColor(R.color.barForeground))
        
        return xmlRoot
    }
}
