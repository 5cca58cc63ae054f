/*
 * Shows the screen for a newly started alert. It watches the alert with alertId through the
 * session and derives its alert type and school from it. Icon, type name, text colour and school
 * name are bound into the layout, and a nested stack that starts at SelectLocationVG is shown
 * inside. A second subscription dismisses the dialog once the alert becomes null, but only while
 * this generator is on top of the dialog stack. Back presses go to the nested stack first.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextColorResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.OnAlertStartedXml
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.util.logVG

class OnAlertStartedVG(
        val alertId: Long,
        val dialog: ObservableStack<ViewGenerator>,
        val root: ObservableStack<ViewGenerator>,
        val session: SessionApi,
        val sessionStack: ObservableStack<ViewGenerator>
) : ViewGenerator(),
        HasBackAction {
    override val title: String get() = "On Alert Started"

    /**
     * Nested navigation shown in alertStartedView. It is seeded in init so it already holds a
     * screen before generate binds it.
     */
    val alertStartedStack = ObservableStack<ViewGenerator>()
    val alert = session.alerts.observable(alertId)
    init {
        log.e("OnAlertStarted", "Created")
        alertStartedStack.reset(SelectLocationVG(alertId, dialog, session, alertStartedStack))
    }
    /**
     * Takes the alert's name and uses it as a key into session.alertTypes. Each call builds a new
     * chain, so generate calls it once and reuses the result.
     */
    fun alertType(): ObservableProperty<AlertType?> = alert.map { it?.name }.flatMapNotNull { session.alertTypes.observable(it) }

    override fun onBackPressed(): Boolean {
        // Returns the nested stack's Boolean unchanged, so whether the press is consumed depends
        // only on that stack.
        return alertStartedStack.backPressPop()
    }
    override fun generate(dependency: ActivityAccess): View {
        val xml = OnAlertStartedXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        // The back button is hidden, but its click handler still pops the nested stack.
        xml.back.visibility = View.GONE
        xml.back.onClick { alertStartedStack.pop() }
        val selectedSession = session
        val type = alertType()
        xml.xmlRoot.onClick {
            //Ignore my touches
        }
        xml.statusImage.bindImage(type.map { it?.icon?.asImage() })
        // "Emergency" is shown whenever no type resolves, including while the alert is null.
        xml.statusText.bindString(type.map { it?.name ?: "Emergency" })
        alert.subscribeBy {
            // Falls back to R.color.foreground for a null alert. The subscription ends when
            // statusText is removed.
            xml.statusText.setTextColorResource(it?.colorResource ?: R.color.foreground)
        }.until(xml.statusText.removed)
        // Resolves the alert's school id to a school record and then to its name, showing "-" when
        // no name is available.
        xml.school.bindString(
                alert
                        .map { it?.school }
                        .flatMapNotNull { selectedSession.schools.observable(it) }
                        .map { it?.name ?: "-" }
        )
        // dismiss when finished
        log.e("OnAlertStarted", "Generated")
        alert.subscribeBy {
            // Runs the check in a later post so it reads the dialog stack's state at that moment.
            post {
                log.e("OnAlertStarted", "Got value $it for the alert, is last: ${dialog.value.lastOrNull() == this@OnAlertStartedVG}")
                // Dismisses only when this generator is the dialog's top entry, so another dialog
                // pushed above it stays open.
                if (it == null && dialog.value.lastOrNull() == this@OnAlertStartedVG) {
                    dialog.dismiss()
                }
            }
        }.until(view.removed)
        xml.alertStartedView.bindStack(dependency, alertStartedStack)
        return view
    }


    fun backClick() {
        // Pops sessionStack first and falls back to root only when sessionStack reports nothing
        // popped.
        if(!sessionStack.pop()){
            root.pop()
        }
    }
}
