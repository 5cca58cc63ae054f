/*
 * Maps an alert type id to an observable for that type from the vg's session alertTypes store,
 * using an id such as MessagesVGGenerate11Type1 yields.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.AlertType

internal class MessagesVGGenerate11Type2(private val vg: MessagesVG) : ((Long) -> ObservableProperty<AlertType?>) {
    override fun invoke(p1: Long): ObservableProperty<AlertType?> = vg.session.alertTypes.observable(p1)
}
