/*
 * Shows a PIN prompt and checks each typed value against the PIN saved under PinCreateVG.prefKey.
 * A match dismisses the dialog stack and hides the soft keyboard. A non-matching entry of four or
 * more characters clears the field. The log-out button ends the session, empties the dialog stack
 * and resets the root stack to the landing screen.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.ApplicationAccess
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.PinEntryXml
import com.fennotix.android.tresit.model.logOut
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.auth.LandingScreenVG
import io.reactivex.rxkotlin.subscribeBy

class PinEntryVG(
        val dialog: ObservableStack<ViewGenerator>,
        val root: ObservableStack<ViewGenerator>,
        val session: SessionApi
) : ViewGenerator(), HasBackAction, PinVG {
    val currentPin = StandardObservableProperty("")
    override val title: String
        get() = "Pin Entry"
    override fun generate(dependency: ActivityAccess): View {
        val xml = PinEntryXml()
        val v = xml.setup(dependency)

        logVG(this, session)

        xml.backgroundDelegate.setup(dependency)

        xml.pin.bindString(currentPin)
        // Read once per generate call, so a PIN saved later is only compared after the view is
        // built again.
        val savedPin = Preferences.get<String>(PinCreateVG.prefKey)
        currentPin.observable
                .subscribeBy(onNext = {
                    if (it.value == savedPin) {
                        dialog.dismiss()
                        ApplicationAccess.softInputActive.value = false
                    } else if (it.value.length >= 4) {
                        // Wrong PIN entered: clear the field
                        post {
                            currentPin.value = ""
                        }
                    }

                }, onError = { it.printStackTrace() }, onComplete = {}).until(xml.pin.removed)

        // Deferred with post so focus and the keyboard are requested only after this method has
        // returned the view.
        post {
            xml.pin.requestFocus()
            ApplicationAccess.softInputActive.value = true
        }

        xml.logOut.onClick {
            logOutClick()
        }
        return v
    }

    fun logOutClick() {
        session.logOut()
        // The dialog is reset to an empty generator before it is dismissed, and only then is the
        // root replaced.
        dialog.reset(ViewGenerator.Default())
        dialog.dismiss()
        root.reset(LandingScreenVG(dialog, root, root))
    }

    override fun onBackPressed(): Boolean {
        // Always reports back as handled, so back does not leave this prompt.
        return true
    }
}
