/*
 * Gives a building's name, or the "Default" placeholder when the building or name is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Building

internal object ConversationDetailVGGetNamesBuildingName3 : Function1<com.fennotix.android.tresit.model.Building?, String> {
    override fun invoke(it: Building?): String = it?.name ?: "Default"
}
