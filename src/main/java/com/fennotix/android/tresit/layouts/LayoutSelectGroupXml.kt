/*
 * Binds layout_select_group's views to fields in the same way: inflate through the activity's
 * context, then look up the loading flipper, the group list and the add button by id. Reading any
 * lateinit field before setup has run throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class LayoutSelectGroupXml {
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.layout_select_group, null, false))
    }

    lateinit var xmlRoot: View
    lateinit var loadingList: ViewFlipper
    lateinit var rvGroupName: VerticalRecyclerView
    lateinit var btnAddGroup: Button

    /**
     * Also accepts a view inflated elsewhere, as long as it contains these ids.
     */
    fun setup(view: View): View {
        xmlRoot = view
        loadingList = view.findViewById<ViewFlipper>(R.id.loadingList)
        rvGroupName = view.findViewById<VerticalRecyclerView>(R.id.rvGroupName)
        btnAddGroup = view.findViewById<Button>(R.id.btnAddGroup)

        return view
    }

}
