/*
 * Gets the floor id of a possibly null room, or null when there is no room.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Room
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_floor_1 : Lambda<Long?>(1), (Room?)->Long? {
    override fun invoke(it: Room?): Long? = it?.floor
}
