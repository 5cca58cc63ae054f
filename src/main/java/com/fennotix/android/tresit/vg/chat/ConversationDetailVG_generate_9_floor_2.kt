/*
 * Maps a floor id to an observable property of a nullable floor through the floors store of the
 * session reached from the held view generator, so the floor updates as that store changes.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Floor
import kotlin.jvm.internal.Lambda

private class ConversationDetailVG_generate_9_floor_2(
                                       val vg: ConversationDetailVG) : Lambda<ObservableProperty<Floor?>>(1), (Long)->ObservableProperty<Floor?> {
    override fun invoke(it: Long): ObservableProperty<Floor?> = vg.session.floors.observable(it)
}
