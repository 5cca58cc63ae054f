/*
 * Binds the alert_status_safe layout's views to properties, either by inflating the layout first
 * or by taking a ready tree; setup must run before the lateinit properties are read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AlertStatusSafeXml {
    lateinit var xmlRoot: View

    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context)
                .inflate(R.layout.alert_status_safe, null, false)
        return setup(view)
    }

    lateinit var idStartMainAlert: FrameLayout
    lateinit var idStartMainDrill: Button
    lateinit var tvNoPermission: TextView
    /**
     * Declared nullable, unlike the other bindings, so readers must handle a null value, including
     * before setup has run.
     */
    var progress: ProgressBar? = null

    fun setup(view: View): View {
        this.xmlRoot = view
        idStartMainAlert = view.findViewById(R.id.id_startMainAlert)
        idStartMainDrill = view.findViewById(R.id.id_startMainDrill)
        tvNoPermission = view.findViewById(R.id.tvNoPermission)
        progress = view.findViewById(R.id.progress)
        return view
    }
}
