/*
 * Resolves a building id to an observable building from the owning view group's session, letting a
 * message row step from a floor to its building.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Building

internal class BuildingLookup(val owner: ConversationDetailHistoryVG) : (Long)->ObservableProperty<Building?> {
    override inline fun invoke(p1: Long): ObservableProperty<Building?> = owner.session.buildings.observable(p1)
}
