/*
 * Gives a room's name, falling back to "Default" for a null room or name.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Room

internal object ConversationDetailVGGetNamesRoomName1 : Function1<Room?, String> {
    override fun invoke(it: Room?): String = it?.name ?: "Default"
}
