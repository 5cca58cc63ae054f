/*
 * Binds the admin request item layout, a loading flipper and a vertical list: setup inflates it or
 * takes a given view, then stores both in lateinit fields that cannot be read until setup runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

/**
 * Xml accessor for /layout/admin_request_item.xml
 */
public class AdminRequestItemXml() {

    public lateinit var xmlRoot: View

    public fun setup(dependency: ActivityAccess): View {
        val xmlRootView = LayoutInflater.from(dependency.context).inflate(R.layout.admin_request_item, null, false)
        return setup(xmlRootView)
    }

    /**
     * Calling this again with another view replaces all three references, so the earlier views are
     * no longer reachable here.
     */
    public fun setup(view: View): View {
        xmlRoot = view
        loadingList = view.findViewById(R.id.loadingList)
        rvGroupName = view.findViewById(R.id.rvGroupName)
        return view
    }

    public lateinit var loadingList: ViewFlipper

    public lateinit var rvGroupName: VerticalRecyclerView

}
