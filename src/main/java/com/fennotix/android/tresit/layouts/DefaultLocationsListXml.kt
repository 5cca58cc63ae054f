/*
 * Holds typed references into the default_locations_list layout, a ViewFlipper and a
 * VerticalRecyclerView. The ActivityAccess overload inflates the layout with no parent and hands
 * the root to setup(View), which looks up both views and returns that root; reading either field
 * before then throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class DefaultLocationsListXml {
    lateinit var xmlRoot: View
    lateinit var fetchingSchools: ViewFlipper
    lateinit var schoolList: VerticalRecyclerView

    fun setup(dependency: ActivityAccess): View {
        val __xmlRoot = LayoutInflater.from(dependency.context).inflate(R.layout.default_locations_list, null, false)
        return setup(__xmlRoot)
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        this.fetchingSchools = view.findViewById(R.id.fetching_schools)
        this.schoolList = view.findViewById(R.id.school_list)
        return view
    }
}
