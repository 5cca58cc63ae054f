/*
 * Maps a room id to an observable property from the session's rooms store of the given
 * AlertHistoryDetailVG; its value may be null.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Room

class RoomObservableById(val vg: AlertHistoryDetailVG) : (Long)-> ObservableProperty<Room?> {
    override fun invoke(item: Long): ObservableProperty<Room?> = vg.session.rooms.observable(item)
}
