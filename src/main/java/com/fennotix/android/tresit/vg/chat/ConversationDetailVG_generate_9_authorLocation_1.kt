/*
 * Reads the current location id of a possibly null user, yielding null when there is no user.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.User
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_authorLocation_1 : Lambda<Long?>(1), (User?)->Long? {
    override fun invoke(it: User?): Long? = it?.currentLocation
}
