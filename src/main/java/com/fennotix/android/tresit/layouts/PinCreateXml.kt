/*
 * Binds the pin_create layout: setup finds the background CustomView and two EditText fields, pin
 * and verifyPin, and returns the root. setup(ActivityAccess) inflates with no parent, then passes
 * the view to setup(View), so the fields are usable only after one of them runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.vg.FancyBackgroundDelegate

class PinCreateXml {
    lateinit var xmlRoot: View
    lateinit var background: CustomView
    lateinit var backgroundDelegate: FancyBackgroundDelegate
    lateinit var pin: EditText
    lateinit var verifyPin: EditText

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.pin_create, null, false))
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        background = view.findViewById(R.id.background)
        pin = view.findViewById(R.id.pin)
        verifyPin = view.findViewById(R.id.verifyPin)
        // Looks the background view up again and casts its delegate; setup throws if that delegate
        // is not a FancyBackgroundDelegate.
        backgroundDelegate = view.findViewById<CustomView>(R.id.background).delegate as FancyBackgroundDelegate
        return view
    }
}
