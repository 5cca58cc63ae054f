/*
 * Looks up a room by id as an observable from the view model's session rooms; its value may be
 * null.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Room

internal class RoomObservableLookup(
    private val vg: MessagesVG
) : (Long) -> ObservableProperty<Room?> {
    override fun invoke(id: Long): ObservableProperty<Room?> =
        vg.session.rooms.observable(id)
}
