/*
 * Binds the pin_entry layout: the pin EditText, the logOut button and the background CustomView
 * with its delegate are looked up on the root and kept in lateinit fields, which throw if read
 * before either setup overload runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.vg.FancyBackgroundDelegate

class PinEntryXml {
    lateinit var xmlRoot: View
    lateinit var background: CustomView
    lateinit var backgroundDelegate: FancyBackgroundDelegate
    lateinit var pin: EditText
    lateinit var logOut: Button

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.pin_entry, null, false))
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        background = view.findViewById(R.id.background)
        pin = view.findViewById(R.id.pin)
        logOut = view.findViewById(R.id.logOut)
        // Same lookup as the background field; the cast throws unless the delegate is a
        // FancyBackgroundDelegate.
        backgroundDelegate = view.findViewById<CustomView>(R.id.background).delegate as FancyBackgroundDelegate
        return view
    }
}
