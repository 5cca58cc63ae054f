/*
 * Maps a building id to an observable property from the session's buildings store of the given
 * AlertHistoryDetailVG; its value may be null.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Building

class BuildingObservableById(val vg: AlertHistoryDetailVG) : (Long)-> ObservableProperty<Building?> {
    override fun invoke(item: Long): ObservableProperty<Building?> = vg.session.buildings.observable(item)
}
