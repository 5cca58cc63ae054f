/*
 * Names a building for display, falling back to the literal "Default" when the building or its
 * name is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Building
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_buildingName_3 : Lambda<String>(1), (Building?)->String {
    override fun invoke(it: Building?): String = it?.name ?: "Default"
}
