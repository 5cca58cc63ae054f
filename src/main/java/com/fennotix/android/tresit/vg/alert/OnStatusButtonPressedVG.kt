/*
 * Hosts a status-selection flow inside a dialog. A nested stack that starts at SelectStatusVG is
 * bound into the layout, and back presses are passed to that stack.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.OnStatusButtonPressedXml
import com.fennotix.android.tresit.util.logVG

class OnStatusButtonPressedVG(
    val dialog: ObservableStack<ViewGenerator>,
    val session: SessionApi
): ViewGenerator(),
    HasBackAction {
    override val title: String
        get() = "On Status Button Pressed"

    override fun onBackPressed(): Boolean {
        // Uses the property declared below. It is filled at construction, so the stack already
        // holds a screen when back is pressed.
        return alertStartedStack.backPressPop()
    }

    /**
     * Seeded once per instance, so every generate call binds the same stack and its current
     * screens.
     */
    val alertStartedStack = ObservableStack<ViewGenerator>().also {
        it.reset(SelectStatusVG(dialog, session))
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = OnStatusButtonPressedXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        xml.alertStartedView.bindStack(dependency, alertStartedStack)
        return view
    }

}
