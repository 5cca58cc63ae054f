package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ComponentRowConversationContactXml
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.StatusEnum

class RoomStatusIconUpdater(
    private val cellXml: ComponentRowConversationContactXml
) : (Box<Room?>) -> Unit {
    /**
     * Safe and Cleared share the green icon; a null room, null status or any other status shows
     * white.
     */
    override fun invoke(boxedRoom: Box<Room?>) = when (boxedRoom.value?.safe) {
        StatusEnum.Safe, StatusEnum.Cleared -> cellXml.userStatus.setImageResource(R.drawable.ic_chat_green)
        StatusEnum.Unsafe -> cellXml.userStatus.setImageResource(R.drawable.ic_chat_red)
        else -> cellXml.userStatus.setImageResource(R.drawable.ic_chat_white)
    }
}
