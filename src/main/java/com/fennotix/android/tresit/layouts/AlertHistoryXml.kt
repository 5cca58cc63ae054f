/*
 * Binds the alert-history screen layout to typed view fields, so screen code can reach its
 * controls without repeated id lookups. One of the two setup overloads must run before any field
 * is read. The first overload inflates the layout from the activity's context and passes the
 * result to the second, which stores the root and looks up each child by id. It then sets focus at
 * startup on the filter field and styles the drill-type spinner's text. The lateinit fields throw
 * if read before setup, while the nullable ones stay null before setup or when the view has no
 * child with that id.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setSpinnerTextColor
import com.lightningkite.butterfly.views.setSpinnerTextSize
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.DateButton
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class AlertHistoryXml {
    lateinit var xmlRoot: View
    /**
     * Nullable fields here and below can cope with a layout that lacks the id, because
     * findViewById returns null when no matching descendant exists.
     */
    var clearDateFilters: Button? = null
    var startDateFilter: DateButton? = null
    var endDateFilter: DateButton? = null
    /**
     * Setup itself and callers read these lateinit fields as non-null, so the layout is expected
     * to contain these ids.
     */
    lateinit var filter: EditText
    lateinit var drillType: Spinner
    lateinit var btnExport: ImageView
    var alertHeader: FrameLayout? = null
    var sortAlertAscending: ImageView? = null
    var sortAlertDescending: ImageView? = null
    var siteHeader: FrameLayout? = null
    var sortSiteAscending: ImageView? = null
    var sortSiteDescending: ImageView? = null
    var initiatorHeader: FrameLayout? = null
    var sortInitiatorAscending: ImageView? = null
    var sortInitiatorDescending: ImageView? = null
    var cancellerHeader: FrameLayout? = null
    var sortCancellerAscending: ImageView? = null
    var sortCancellerDescending: ImageView? = null
    var cancelReasonHeader: FrameLayout? = null
    var sortCancelReasonAscending: ImageView? = null
    var sortCancelReasonDescending: ImageView? = null
    var startHeader: FrameLayout? = null
    var sortStartTimeAscending: ImageView? = null
    var sortStartTimeDescending: ImageView? = null
    var endHeader: FrameLayout? = null
    var sortEndTimeAscending: ImageView? = null
    var sortEndTimeDescending: ImageView? = null
    var drillHeader: FrameLayout? = null
    var sortDrill: ImageView? = null
    var sortAllAlert: ImageView? = null
    lateinit var alertHistories: VerticalRecyclerView

    fun setup(dependency: ActivityAccess): View {
        // Inflating with a null parent and attachToRoot set to false returns the layout's own root
        // without attaching it, so the caller must place it in a container.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.alert_history, null, false))
    }

    fun setup(view: View): View {
        // The root is stored first so callers can reach the whole inflated tree through this
        // object.
        xmlRoot = view
        clearDateFilters = view.findViewById(R.id.clearDateFilters)
        startDateFilter = view.findViewById(R.id.startDateFilter)
        endDateFilter = view.findViewById(R.id.endDateFilter)
        filter = view.findViewById<EditText>(R.id.filter)
        drillType = view.findViewById<Spinner>(R.id.drillType)
        btnExport = view.findViewById<ImageView>(R.id.btnExport)
        alertHeader = view.findViewById(R.id.alertHeader)
        sortAlertAscending = view.findViewById(R.id.sortAlertAscending)
        sortAlertDescending = view.findViewById(R.id.sortAlertDescending)
        siteHeader = view.findViewById(R.id.siteHeader)
        sortSiteAscending = view.findViewById(R.id.sortSiteAscending)
        sortSiteDescending = view.findViewById(R.id.sortSiteDescending)
        initiatorHeader = view.findViewById(R.id.initiatorHeader)
        sortInitiatorAscending = view.findViewById(R.id.sortInitiatorAscending)
        sortInitiatorDescending = view.findViewById(R.id.sortInitiatorDescending)
        cancellerHeader = view.findViewById(R.id.cancellerHeader)
        sortCancellerAscending = view.findViewById(R.id.sortCancellerAscending)
        sortCancellerDescending = view.findViewById(R.id.sortCancellerDescending)
        cancelReasonHeader = view.findViewById(R.id.cancelReasonHeader)
        sortCancelReasonAscending = view.findViewById(R.id.sortCancelReasonAscending)
        sortCancelReasonDescending = view.findViewById(R.id.sortCancelReasonDescending)
        startHeader = view.findViewById(R.id.startHeader)
        sortStartTimeAscending = view.findViewById(R.id.sortStartTimeAscending)
        sortStartTimeDescending = view.findViewById(R.id.sortStartTimeDescending)
        endHeader = view.findViewById(R.id.endHeader)
        sortEndTimeAscending = view.findViewById(R.id.sortEndTimeAscending)
        sortEndTimeDescending = view.findViewById(R.id.sortEndTimeDescending)
        drillHeader = view.findViewById(R.id.drillHeader)
        sortDrill = view.findViewById(R.id.sortDrill)
        sortAllAlert = view.findViewById(R.id.sortAllAlert)
        alertHistories = view.findViewById<VerticalRecyclerView>(R.id.alert_histories)
        // This call runs only after the lookups above, because it and the two spinner calls below
        // need the lateinit fields to be assigned.
        filter.setFocusAtStartup(false)
        // The color resource is resolved through the view's own context, so it follows that
        // context's theme and configuration.
        drillType.setSpinnerTextColor(view.context.getColor(R.color.lightForeground))
        drillType.setSpinnerTextSize(14.0)

        // Returns the same view it received, which lets the first overload return the inflated
        // root directly.
        return view
    }
}
