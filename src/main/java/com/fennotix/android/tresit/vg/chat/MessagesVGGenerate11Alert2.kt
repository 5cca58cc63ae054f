/*
 * Maps an alert id to an observable for that alert from the vg's session alert store, using an id
 * such as MessagesVGGenerate11Alert1 yields.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Alert

internal class MessagesVGGenerate11Alert2(private val vg: MessagesVG) : ((Long) -> ObservableProperty<Alert?>) {
    override fun invoke(p1: Long): ObservableProperty<Alert?> = vg.session.alerts.observable(p1)
}
