/*
 * Resolves a building id to an observable property through the buildings store of the session
 * reached from the held view generator; the property's value type is nullable, so consumers must
 * handle a null building.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Building
import kotlin.jvm.internal.Lambda

private class ConversationDetailVG_generate_9_buildingName_2(
                                                        val vg: ConversationDetailVG) : Lambda<ObservableProperty<Building?>>(1), (Long)->ObservableProperty<Building?> {
    override fun invoke(it: Long): ObservableProperty<Building?> = vg.
session.
buildings.
observable(it)
}
