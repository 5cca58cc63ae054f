/*
 * Binds the child views of the google_map layout to typed properties for the map screen. One setup
 * inflates the layout from the activity's context and delegates to the other setup. That setup
 * records the root and resolves each child by id. Every field is lateinit, so setup must run
 * before any of them is read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.map.MapWithOverlayView

class GoogleMapXml {

    lateinit var xmlRoot: View

    lateinit var mapLoading: ViewFlipper
    lateinit var insertMapHere: MapWithOverlayView
    lateinit var floors: LinearLayout
    lateinit var settingOffsite: ViewFlipper
    lateinit var offsite: Button
    lateinit var myLocation: ImageButton
    lateinit var mapReload: Button
    lateinit var search: EditText

    /**
     * The layout is inflated without a parent, so the returned root is detached until the caller
     * adds it.
     */
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.google_map, null, false))
    }

    fun setup(view: View): View { xmlRoot = view

        mapLoading = view.findViewById(R.id.mapLoading)
        // The element with this id must be a MapWithOverlayView or a subclass, otherwise the
        // assignment fails with a ClassCastException.
        insertMapHere = view.findViewById(R.id.insertMapHere)
        floors = view.findViewById(R.id.floors)
        settingOffsite = view.findViewById(R.id.settingOffsite)
        offsite = view.findViewById(R.id.offsite)
        myLocation = view.findViewById(R.id.myLocation)
        mapReload = view.findViewById(R.id.mapReload)
        search = view.findViewById(R.id.search)

        return view
    }
}
