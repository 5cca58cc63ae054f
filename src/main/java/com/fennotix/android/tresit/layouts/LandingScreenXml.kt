/*
 * Binds the views of the landing_screen layout to typed fields so callers can reach them directly.
 * One of the setup overloads must run before any field is read; the ActivityAccess overload
 * inflates the layout and hands its root to the View overload, which does every lookup, styles the
 * server spinner and returns that same root.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setSpinnerTextColor
import com.lightningkite.butterfly.views.setSpinnerTextSize
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.vg.FancyBackgroundDelegate

class LandingScreenXml {
    lateinit var xmlRoot: View
    lateinit var background: CustomView
    lateinit var email: EditText
    lateinit var password: EditText
    lateinit var submitWorking: ViewFlipper
    lateinit var submit: Button
    lateinit var demo: Button
    lateinit var forgotWorking: ViewFlipper
    lateinit var forgotPassword: Button
    lateinit var cleverWorking: ViewFlipper
    lateinit var clever: ImageButton
    lateinit var manualLogin: Button
    lateinit var secret: View
    lateinit var server: Spinner

    fun setup(dependency: ActivityAccess): View {
        val inflater = LayoutInflater.from(dependency.context)
        // The layout is inflated with no parent and is not attached, so the caller decides where
        // the returned root goes.
        val xmlRoot = inflater.inflate(R.layout.landing_screen, null, false)
        return setup(xmlRoot)
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        // Each lookup is cast with as, so a missing id or a view of another type throws here
        // rather than leaving a field unset.
        this.background = view.findViewById(R.id.background) as CustomView
        this.email = view.findViewById(R.id.email) as EditText
        this.password = view.findViewById(R.id.password) as EditText
        this.submitWorking = view.findViewById(R.id.submitWorking) as ViewFlipper
        this.submit = view.findViewById(R.id.submit) as Button
        this.demo = view.findViewById(R.id.demo) as Button
        this.forgotWorking = view.findViewById(R.id.forgotWorking) as ViewFlipper
        this.forgotPassword = view.findViewById(R.id.forgotPassword) as Button
        this.cleverWorking = view.findViewById(R.id.cleverWorking) as ViewFlipper
        this.clever = view.findViewById(R.id.clever) as ImageButton
        this.manualLogin = view.findViewById(R.id.manualLogin) as Button
        this.secret = view.findViewById(R.id.secret) as View
        this.server = view.findViewById(R.id.server) as Spinner
        // Looks up the background view again and casts its delegate, so setup fails unless that
        // CustomView's delegate is a FancyBackgroundDelegate.
        this.backgroundDelegate = (view.findViewById(R.id.background) as CustomView).delegate as FancyBackgroundDelegate

        // The spinner is styled only after server is bound, using the foreground colour resolved
        // from the view's own context.
        server.setSpinnerTextColor(view.context.getColor(R.color.foreground))
        server.setSpinnerTextSize(24.0)

        return view
    }
    /**
     * This is assigned inside setup(view) even though it is declared below it, so reading it
     * before setup throws UninitializedPropertyAccessException.
     */
    lateinit var backgroundDelegate: FancyBackgroundDelegate
}
