/*
 * Binds the on_status_button_pressed layout, keeping its root and the SwapView found by the
 * alertStartedView id; a setup overload must run first, since reading either lateinit field
 * earlier throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView
import com.fennotix.android.tresit.R

class OnStatusButtonPressedXml {
    lateinit var xmlRoot: View
    lateinit var alertStartedView: SwapView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.on_status_button_pressed, null, false))
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        alertStartedView = view.findViewById(R.id.alertStartedView)
        return view
    }
}
