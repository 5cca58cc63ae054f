/*
 * Binds the pin_device layout to the background CustomView, its delegate, and the unlock and
 * logOut buttons, returning the root view. The ActivityAccess overload inflates with no parent and
 * passes the result to the View overload, which fills all fields.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.vg.FancyBackgroundDelegate

class PinDeviceXml {
    lateinit var xmlRoot: View
    lateinit var background: CustomView
    lateinit var backgroundDelegate: FancyBackgroundDelegate
    lateinit var unlock: Button
    lateinit var logOut: Button

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.pin_device, null, false))
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        background = view.findViewById(R.id.background)
        unlock = view.findViewById(R.id.unlock)
        logOut = view.findViewById(R.id.logOut)
        // The cast throws if the background CustomView carries any other delegate type.
        backgroundDelegate = view.findViewById<CustomView>(R.id.background).delegate as FancyBackgroundDelegate
        return view
    }
}
