/*
 * Gets the building id from a floor, or null when no floor is given.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Floor

internal object ConversationDetailVGGetNamesBuildingName1 : Function1<com.fennotix.android.tresit.model.Floor?, Long?> {
    override fun invoke(it: Floor?): Long? = it?.building
}
