/*
 * Gives a floor's name, or "Default" when the floor or its name is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Floor

internal object ConversationDetailVGGetNamesFloorName1 : Function1<com.fennotix.android.tresit.model.Floor?, String> {
    override fun invoke(it: Floor?): String = it?.name ?: "Default"
}
