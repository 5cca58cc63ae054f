/*
 * Binds the loading flipper and the list view of the layout_admin_request_history layout,
 * inflating the layout first when given an ActivityAccess. The View overload must run before
 * either field is read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class LayoutAdminRequestHistoryXml {
    lateinit var xmlRoot: View
    lateinit var loadingList: ViewFlipper
    lateinit var rvGroupName: VerticalRecyclerView

    fun setup(dependency: ActivityAccess): View {
        val inflater = LayoutInflater.from(dependency.context)
        val xmlRoot = inflater.inflate(R.layout.layout_admin_request_history, null, false)
        return setup(xmlRoot)
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        // The cast throws if the id is missing or is not a ViewFlipper.
        this.loadingList = view.findViewById(R.id.loadingList) as ViewFlipper
        this.rvGroupName = view.findViewById(R.id.rvGroupName) as VerticalRecyclerView

        return view
    }
}
