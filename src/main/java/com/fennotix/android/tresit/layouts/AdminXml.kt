/*
 * Binds the views of the admin layout to typed properties so screen code can reach them without
 * repeated lookups. Either setup overload fills every property: the ActivityAccess one inflates
 * R.layout.admin and passes the result to the View one, which looks up each id and returns that
 * same root. Properties must not be read before setup runs, since the lateinit ones throw until
 * they are assigned.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView
import com.fennotix.android.tresit.R

class AdminXml {
    lateinit var xmlRoot: View
    /**
     * Nullable properties like this one use a nullable cast, so a missing id leaves null here
     * instead of throwing.
     */
    var wrap: LinearLayout? = null
    lateinit var back: android.widget.ImageButton
    var logo: android.widget.ImageView? = null
    lateinit var viewTitle: LinearLayout
    lateinit var header: TextView
    lateinit var canChangeSchoolFilter: ImageView
    lateinit var subheader: TextView
    lateinit var adminDashboard: android.widget.ToggleButton
    lateinit var adminUsers: android.widget.ToggleButton
    lateinit var alertTypes: android.widget.ToggleButton
    lateinit var alertHistory: android.widget.ToggleButton
    lateinit var alertThreads: android.widget.ToggleButton
    lateinit var content: SwapView
    var topBar: android.widget.FrameLayout? = null
    var bottomBar: LinearLayout? = null
    var connectivityIndicator: android.widget.ImageView? = null
    var connectedIndicator: android.widget.ImageView? = null
    var landscapeIndicator: View? = null
    fun setup(dependency: ActivityAccess): View {
        // The layout is inflated without a parent and is not attached, so the caller must add the
        // returned root to a container itself.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.admin, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        wrap = view.findViewById(R.id.wrap) as LinearLayout?
        back = view.findViewById(R.id.back) as android.widget.ImageButton
        logo = view.findViewById(R.id.logo) as android.widget.ImageView?
        viewTitle = view.findViewById(R.id.view_title) as LinearLayout
        header = view.findViewById(R.id.header) as TextView
        canChangeSchoolFilter = view.findViewById(R.id.canChangeSchoolFilter) as android.widget.ImageView
        subheader = view.findViewById(R.id.subheader) as TextView
        adminDashboard = view.findViewById(R.id.admin_dashboard) as android.widget.ToggleButton
        adminUsers = view.findViewById(R.id.admin_users) as android.widget.ToggleButton
        alertTypes = view.findViewById(R.id.alert_types) as android.widget.ToggleButton
        alertHistory = view.findViewById(R.id.alert_history) as android.widget.ToggleButton
        alertThreads = view.findViewById(R.id.alertThreads) as android.widget.ToggleButton
        content = view.findViewById(R.id.content) as SwapView
        topBar = view.findViewById(R.id.topBar) as android.widget.FrameLayout?
        bottomBar = view.findViewById(R.id.bottomBar) as LinearLayout?
        connectivityIndicator = view.findViewById(R.id.connectivityIndicator) as android.widget.ImageView?
        connectedIndicator = view.findViewById(R.id.connectedIndicator) as android.widget.ImageView?
        landscapeIndicator = view.findViewById(R.id.landscapeIndicator)
        return view
    }
}
