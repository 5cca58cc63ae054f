/*
 * Gets the building id of a possibly null floor, yielding null when the floor is absent.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Floor
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_buildingName_1 : Lambda<Long?>(1), (Floor?)->Long? {
    override fun invoke(it: Floor?): Long? = it?.building
}
