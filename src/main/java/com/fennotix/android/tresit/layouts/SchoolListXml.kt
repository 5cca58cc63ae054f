/*
 * Binds the school_list layout: a ViewFlipper named for fetching schools and a LinearLayout for
 * the list. setup(view) looks up both by id and returns the same view it received.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class SchoolListXml {
    lateinit var xmlRoot: View
    lateinit var fetchingSchools: ViewFlipper
    lateinit var schoolList: LinearLayout
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.school_list, null, false))
    fun setup(view: View): View {
        xmlRoot = view
        fetchingSchools = view.findViewById(R.id.fetching_schools)
        schoolList = view.findViewById(R.id.school_list)
        return view
    }
}
