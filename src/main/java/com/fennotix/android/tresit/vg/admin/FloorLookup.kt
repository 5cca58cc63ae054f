/*
 * Resolves a floor id to an observable floor from the owning view group's session floors; rows use
 * it to step from a room to its floor.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Floor

internal class FloorLookup(val owner: ConversationDetailHistoryVG) : (Long)->ObservableProperty<Floor?> {
    override inline fun invoke(p1: Long): ObservableProperty<Floor?> = owner.session.floors.observable(p1)
}
