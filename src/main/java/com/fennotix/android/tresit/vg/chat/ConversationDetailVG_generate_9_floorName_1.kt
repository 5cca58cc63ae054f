/*
 * Names a floor for display, using the literal "Default" when the floor or its name is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Floor
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_floorName_1 : Lambda<String>(1), (Floor?)->String {
    override fun invoke(it: Floor?): String = it?.name ?: "Default"
}
