/*
 * Inflates the starting alert layout, or accepts a ready view, and keeps its root and the child
 * with id dummy. Call a setup overload before reading either lateinit field.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class StartingAlertXml() {
    lateinit var xmlRoot: View
    lateinit var dummy: View
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.starting_alert, null, false))
    }
    fun setup(view:View): View {
        xmlRoot = view
        view.apply {
            dummy = findViewById(R.id.dummy)
        }
        return view
    }
}
