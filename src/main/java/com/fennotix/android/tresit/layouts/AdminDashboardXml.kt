/*
 * Binds the admin dashboard layout: setup inflates it from the ActivityAccess context or accepts a
 * view inflated elsewhere, then stores ten child views found by id in lateinit fields. Reading any
 * field before a setup call throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * Xml accessor for /layout/admin_dashboard.xml
 */
public class AdminDashboardXml() {

    /**
     * Holds whichever root setup last received or inflated; all the lookups below search only
     * beneath it.
     */
    public lateinit var xmlRoot: View

    public fun setup(dependency: ActivityAccess): View {
        // With a null parent, the layout's root attributes get no parent layout parameters, and
        // the view is not attached, so the caller must place it.
        val xmlRootView = LayoutInflater.from(dependency.context).inflate(R.layout.admin_dashboard, null, false)
        return setup(xmlRootView)
    }

    /**
     * Each id is looked up under view, so view must be the root of admin_dashboard or of a layout
     * that uses the same ids.
     */
    public fun setup(view: View): View {
        xmlRoot = view
        users = view.findViewById(R.id.users)
        totalUsers = view.findViewById(R.id.total_users)
        alertTypes = view.findViewById(R.id.alert_types)
        mostUsedAlert = view.findViewById(R.id.most_used_alert)
        totalAlertTypes = view.findViewById(R.id.total_alert_types)
        alertHistory = view.findViewById(R.id.alert_history)
        alertsThisMonth = view.findViewById(R.id.alerts_this_month)
        chat = view.findViewById(R.id.chat)
        avgMessagesPerAlert = view.findViewById(R.id.avg_messages_per_alert)
        toggleSafeUnsafe = view.findViewById(R.id.toggleSafeUnsafe)
        return view
    }

    public lateinit var users: LinearLayout

    public lateinit var totalUsers: TextView

    public lateinit var alertTypes: LinearLayout

    public lateinit var mostUsedAlert: TextView

    public lateinit var totalAlertTypes: TextView

    public lateinit var alertHistory: LinearLayout

    public lateinit var alertsThisMonth: TextView

    public lateinit var chat: LinearLayout

    public lateinit var avgMessagesPerAlert: TextView

    public lateinit var toggleSafeUnsafe: LinearLayout

}
