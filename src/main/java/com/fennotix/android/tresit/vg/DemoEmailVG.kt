/*
 * Shows a demo-flow screen that collects a contact email, submits it and then resets the root
 * stack to the demo session screen. Skip goes straight to that screen, and back pops the root
 * stack. The submitting flag drives the loading indicator and also blocks duplicate submissions.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.layouts.DemoEmailXml
import io.reactivex.rxkotlin.subscribeBy

class DemoEmailVG(
    val dialog: ObservableStack<ViewGenerator>,
    val root: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String
        get() = "Demo Email"

    val submitting: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    val email: MutableObservableProperty<String> = StandardObservableProperty("")

    override fun generate(dependency: ActivityAccess): View {
        val xml = DemoEmailXml()
        val view = xml.setup(dependency)
        xml.backgroundDelegate.setup(dependency)
        xml.email.bindString(email)
        xml.submitWorking.bindLoading(submitting)
        xml.submit.onClick { this.submitClick() }
        xml.skip.onClick { this.skipClick() }
        xml.back.onClick { this.backClick() }
        return view
    }

    fun submitClick() {
        // Ignores taps while a request is in flight, so only one submission runs at a time.
        if (submitting.value) return
        submitting.value = true
        // On error the flag is cleared so the user can tap again, and no message is shown. On
        // success the root stack is reset, so back cannot return to this screen.
        ApiOption.current.submitContactEmail(email.value).subscribeBy(
            onError = { submitting.value = false },
            onSuccess = {
                submitting.value = false
                root.reset(DemoSessionVG(dialog, root))
            }
        ).forever()
    }

    /**
     * Goes to the same destination as a successful submit without sending the email.
     */
    fun skipClick() {
        root.reset(DemoSessionVG(dialog, root))
    }

    fun backClick() {
        root.pop()
    }

}
