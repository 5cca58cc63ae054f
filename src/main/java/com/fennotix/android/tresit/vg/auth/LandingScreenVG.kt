/*
 * Builds the signed-out landing screen and drives its three ways in: email start-login, password
 * login and Clever single sign-on. Observable properties hold the form text and a busy flag per
 * action, and the layout's views are bound to them, so visibility and spinners follow state.
 * Submitting an email first asks the server how to log in: a returned URL opens an SSO window,
 * otherwise that email is remembered as needing a password and later submits post the password. A
 * successful password or Clever login resets stack to a SessionVG.
 */
package com.fennotix.android.tresit.vg.auth

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.rx.DisposeCondition
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setOnDoneClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.LandingScreenXml
import com.fennotix.android.tresit.openSsoWindow
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.vg.DemoEmailVG
import com.fennotix.android.tresit.vg.SessionVG

/**
 * The screen shown when the app has no signed in user.
 */
class LandingScreenVG(
    val dialog: ObservableStack<ViewGenerator>,
    val root: ObservableStack<ViewGenerator>,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String get() = "Landing Screen"

    val email = StandardObservableProperty("")
    val password = StandardObservableProperty("")
    val loggingIn = StandardObservableProperty(false)
    val resettingPassword = StandardObservableProperty(false)
    val cleverWorking = StandardObservableProperty(false)
    /**
     * Holds the email the server said needs a password; it starts as a fixed placeholder, so
     * isManualLoginAccount stays false unless the typed email equals it or doLoginStart records
     * one.
     */
    val usePasswordEntryForEmail = StandardObservableProperty("!#@")
    val forcePassword = StandardObservableProperty(false)
    val serverSwitchEnabled = StandardObservableProperty(false)

    // True once the entered email is known to need a password login
    val isManualLoginAccount = combine(usePasswordEntryForEmail, email) { a, b -> a == b }
    /**
     * True when the email is a password account or the user toggled forcePassword; it shows the
     * password field and forgot-password button and hides the Clever button.
     */
    val usePassword = combine(isManualLoginAccount, forcePassword) { a, b -> a || b }

    override fun generate(dependency: ActivityAccess): View {
        val xml = LandingScreenXml()
        val view = xml.setup(dependency)
        xml.backgroundDelegate.setup(dependency)

        // A non-default server choice shows the switch straight away, without the tap sequence.
        if(ApiOption.choice.value != ApiOption.defaultOption()) serverSwitchEnabled.value = true
        // The counter lives as long as this view and is never reset, so the sixth tap sets times
        // to 6, passes the check and enables the switch.
        var times = 0
        // Tapping the hidden view more than five times reveals the server switch
        xml.secret.setOnClickListener {
            if(++times > 5) {
                serverSwitchEnabled.value = true
            }
        }
        xml.server.bindExists(serverSwitchEnabled)
        xml.server.bind(ConstantObservableProperty(ApiOption.liveOptions), ApiOption.choice) { it.toString() }

        xml.email.bindString(email)
        // Pressing done on either field behaves like tapping submit.
        xml.email.setOnDoneClick {
            xml.submit.callOnClick()
        }
        xml.password.bindExists(usePassword)
        xml.password.bindString(password)
        xml.password.setOnDoneClick {
            xml.submit.callOnClick()
        }

        xml.submitWorking.bindLoading(loggingIn)
        // The submit button's removal is passed as the dispose condition, so the request ends with
        // this view; the two lambdas let submitClick open the SSO window or focus the password
        // field without touching views itself.
        xml.submit.onClick {
            submitClick(
                xml.submit.removed,
                linkOutAction = { url -> dependency.openSsoWindow(url, CleverTokenCallback(this, xml)) },
                usePassword = { xml.password.requestFocus() }
            )
        }

        xml.demo.bindExists(serverSwitchEnabled)
        xml.demo.onClick {
            demoClick()
        }

        xml.forgotWorking.bindExists(usePassword)
        xml.forgotWorking.bindLoading(resettingPassword)
        xml.forgotPassword.onClick {
            forgotPasswordClick()
        }

        // The toggle is hidden once the email is known to need a password, because forcePassword
        // would no longer change usePassword.
        xml.manualLogin.bindExists(isManualLoginAccount.map { !it })
        xml.manualLogin.bindString(forcePassword.map { if(it) "Log in normally" else "Log in with password" })
        xml.manualLogin.onClick {
            manualLoginClick()
        }

        // The Clever button is offered only while password entry is not in use.
        xml.cleverWorking.bindExists(usePassword.map { !it })
        xml.cleverWorking.bindLoading(cleverWorking)
        xml.clever.onClick {
            // Asks for the Clever sign-in URL; the response must carry a URL for the SSO window.
            ApiOption.current.cleverUrl().working(cleverWorking).callDisplayingError {
                CleverStartLoginCallback(dependency, this, xml).invoke(it)
            }.until(xml.submit.removed)
        }
        return view
    }

    fun submitClick(disposeCondition: DisposeCondition, linkOutAction: (String) -> Unit, usePassword: () -> Unit) {
        // This is the negation of usePassword, read directly from the underlying values.
        if(usePasswordEntryForEmail.value != email.value && !forcePassword.value) {
            doLoginStart(linkOutAction, usePassword, disposeCondition)
        } else {
            doPasswordLogin(disposeCondition)
        }
    }

    private fun doLoginStart(linkOutAction: (String) -> Unit, usePassword: () -> Unit, disposeCondition: DisposeCondition) {
        ApiOption.current.startLogin(email.value).working(loggingIn).callDisplayingError {
            // A URL means single sign-on; no URL marks this email as a password account, which
            // reveals the password field, and then moves focus to it.
            it.url?.let { url -> linkOutAction(url) } ?: run {
                usePasswordEntryForEmail.value = email.value
                usePassword()
            }
        }.until(disposeCondition)
    }

    private fun doPasswordLogin(disposeCondition: DisposeCondition) {
        // A 400 reply is shown as a mismatch message; any other code yields null from this mapper.
        ApiOption.current.passwordLogin(email.value, password.value).working(loggingIn).callDisplayingError({ code, _ ->
            if(code == 400) ViewStringRaw("The email and password did not match our records.") else null
        }) { session ->
            stack.reset(SessionVG(dialog, root, SessionApi(session, ApiOption.current, root, dialog), root))
        }.until(disposeCondition)
    }

    fun demoClick() {
        // The demo screen is pushed on root, not stack, so the landing screen stays beneath it.
        root.push(DemoEmailVG(dialog, root))
    }

    fun forgotPasswordClick() {
        // Success only shows a confirmation dialog; resettingPassword drives the spinner.
        ApiOption.current.forgotPassword(email.value).working(resettingPassword).callDisplayingError {
            showDialog(ViewStringResource(R.string.forgot_password_success))
        }
    }

    fun manualLoginClick() {
        // Flipping this changes usePassword only while the email is not already a password
        // account.
        forcePassword.value = !forcePassword.value
    }
}
