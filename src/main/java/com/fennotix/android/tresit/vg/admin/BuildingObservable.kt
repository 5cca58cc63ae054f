/*
 * Turns a building id into an observable property of that building, taken from the session of the
 * ConversationDetailHistoryVG it was built with.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Building

internal class BuildingObservable(private val vg: ConversationDetailHistoryVG) : (Long) -> ObservableProperty<Building?> {
    override fun invoke(id: Long): ObservableProperty<Building?> = vg.session.buildings.observable(id)
}
