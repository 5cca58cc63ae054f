/*
 * Collects a four-digit PIN twice. When both entries match, it saves the PIN in shared preferences
 * and closes the dialog; when they differ, it clears both fields. generate binds each text field
 * to its own property and moves focus to the verify field once the first holds four characters. It
 * then watches the two properties together to decide the outcome. Both subscriptions end when the
 * first PIN field is removed.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.ApplicationAccess
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.toJsonString
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.PinCreateXml
import com.fennotix.android.tresit.util.logVG
import io.reactivex.rxkotlin.subscribeBy

class PinCreateVG(val dialog: ObservableStack<ViewGenerator>, val session: SessionApi) : ViewGenerator(), HasBackAction, PinVG {
    override val title = "Pin Create"
    companion object {
        /**
         * Preferences key under which the first entry is saved, encoded with toJsonString.
         */
        val prefKey = "com.fennotix.android.tresit.pin"
    }
    val firstPin = StandardObservableProperty("")
    val verifyPin = StandardObservableProperty("")
    override fun generate(dependency: ActivityAccess): View = PinCreateXml().let {
        val v = it.setup(dependency)
        logVG(this, session)
        it.backgroundDelegate.setup(dependency)
        it.pin.bindString(firstPin)
        firstPin.observable.subscribeBy(onError = Throwable::printStackTrace) { boxed ->
            val value = boxed.value
            when {
                value.length == 4 -> it.verifyPin.requestFocus()
                // Typing past four characters, e.g. "12345", resets the field to "5" and starts a
                // new entry; the reset is posted rather than set inside this change callback.
                value.length > 4 -> {
                    // Keep only what was typed past the fourth digit
                    post {
                        firstPin.value = value.substring(4)
                    }
                }
            }
        }.until(it.pin.removed)
        // Posted so that focus and the soft keyboard are requested after the current setup work
        // has run.
        post {
            it.pin.requestFocus()
            ApplicationAccess.softInputActive.value = true
        }
        it.verifyPin.bindString(verifyPin)
        // Fires whenever either PIN changes, but only a verify entry of exactly four characters
        // leads to a decision; shorter entries do nothing.
        firstPin.combine(verifyPin) { first, verify ->
            when {
                verify.length == 4 -> {
                    if (first == verify) {
                        // The first entry is saved, not the verify entry; the two are equal on
                        // this path.
                        val encodedHash = first.toJsonString()
                        Preferences.sharedPreferences.edit().putString(prefKey, encodedHash).apply()
                        dialog.dismiss()
                        ApplicationAccess.softInputActive.value = false
                    } else {
                        // On a mismatch such as "1234" against "1243", both fields are cleared and
                        // focus returns to the first field.
                        post {
                            firstPin.value = ""
                            verifyPin.value = ""
                            it.pin.requestFocus()
                        }
                    }
                }
            }
        }.observable.subscribeBy(onError = Throwable::printStackTrace) { }.until(it.pin.removed)
        v
    }

    /**
     * The back press is reported as handled, so it does not close the PIN setup.
     */
    override fun onBackPressed(): Boolean = true
}
