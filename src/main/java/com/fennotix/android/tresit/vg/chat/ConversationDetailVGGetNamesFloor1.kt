/*
 * Gets the floor id from a room, passing null through when no room is given.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Room

internal object ConversationDetailVGGetNamesFloor1 : Function1<com.fennotix.android.tresit.model.Room?, Long?> {
    override fun invoke(it: Room?): Long? = it?.floor
}
