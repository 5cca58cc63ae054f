/*
 * Binds the settings layout's views to typed fields so callers can reach its labels and buttons
 * directly. Either setup overload gets a view: one inflates R.layout.settings through the
 * activity's context, the other takes a view the caller supplies. The view-based setup then stores
 * the root and looks up each child by id. No field may be read before a setup call.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class SettingsXml() {
    lateinit var xmlRoot: View
    lateinit var userName: TextView
    lateinit var userEmail: TextView
    lateinit var appVersion: TextView
    lateinit var refresh: Button
    lateinit var admin: Button
    lateinit var editUser: Button
    lateinit var guidances: Button
    lateinit var alertHistory: Button
    lateinit var manageAlerts: Button
    lateinit var manageDefaultLocations: Button
    lateinit var editGoogleMap: Button
    lateinit var logOut: Button
    /**
     * This field is nullable, so binding still succeeds when the layout has no admin_alert_history
     * id, because findViewById then returns null.
     */
    var adminAlertHistory: Button? = null
    /**
     * The layout is inflated with no parent and attachToRoot false, so the returned root is
     * detached and the caller must add it to a container.
     */
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.settings, null, false))
    }
    fun setup(view:View): View {
        xmlRoot = view
        view.apply {
            userName = findViewById(R.id.userName)
            userEmail = findViewById(R.id.userEmail)
            appVersion = findViewById(R.id.appVersion)
            refresh = findViewById(R.id.refresh)
            admin = findViewById(R.id.admin)
            editUser = findViewById(R.id.edit_user)
            guidances = findViewById(R.id.guidances)
            alertHistory = findViewById(R.id.alert_history)
            manageAlerts = findViewById(R.id.manage_alerts)
            manageDefaultLocations = findViewById(R.id.manage_default_locations)
            editGoogleMap = findViewById(R.id.edit_google_map)
            logOut = findViewById(R.id.log_out)
            adminAlertHistory = findViewById(R.id.admin_alert_history)
        }
        return view
    }
}
