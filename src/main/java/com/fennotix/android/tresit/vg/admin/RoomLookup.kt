/*
 * Resolves a room id to an observable room from the owning view group's session rooms; it is the
 * first lookup after the author's location.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Room

internal class RoomLookup(val owner: ConversationDetailHistoryVG) : (Long)->ObservableProperty<Room?> {
    override inline fun invoke(p1: Long): ObservableProperty<Room?> = owner.session.rooms.observable(p1)
}
