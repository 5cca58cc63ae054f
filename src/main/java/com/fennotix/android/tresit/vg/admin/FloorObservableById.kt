/*
 * Maps a floor id to an observable property from the session's floors store of the given
 * AlertHistoryDetailVG; its value may be null.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Floor

class FloorObservableById(val vg: AlertHistoryDetailVG) : (Long)-> ObservableProperty<Floor?> {
    override fun invoke(item: Long): ObservableProperty<Floor?> = vg.session.floors.observable(item)
}
