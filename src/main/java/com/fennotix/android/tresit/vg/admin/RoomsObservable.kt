/*
 * Turns a room id into an observable property of that room, taken from the session of the given
 * ConversationDetailHistoryVG.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Room

internal class RoomsObservable(private val vg: ConversationDetailHistoryVG) : (Long) -> ObservableProperty<Room?> {
    override fun invoke(id: Long): ObservableProperty<Room?> = vg.session.rooms.observable(id)
}
