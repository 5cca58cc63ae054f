/*
 * Appends the room's safe status to a detail line, e.g. "x" becomes "x | <status>"; a null safe
 * value shows StatusEnum.Unknown, and a null room leaves the text unchanged.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.StatusEnum
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_details_2 : Lambda<String>(2), (String, Room?)->String {
    override fun invoke(message: String, room: Room?): String = if(room == null) message else "${message} | ${room.safe ?: StatusEnum.Unknown}"
}
