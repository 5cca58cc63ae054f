/*
 * Looks up a room by id through the rooms store of the session held by the given view generator,
 * returning an observable property whose value is the room or null.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.Room
import kotlin.jvm.internal.Lambda

private class ConversationDetailVG_generate_9_authorLocation_3(
                                                        val vg: ConversationDetailVG) : Lambda<ObservableProperty<Room?>>(1), (Long)->ObservableProperty<Room?> {
    override fun invoke(it: Long): ObservableProperty<Room?> = vg.
session.
rooms.
observable(it)
}
