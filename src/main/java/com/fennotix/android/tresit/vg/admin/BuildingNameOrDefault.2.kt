package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Building

/**
 * A null building becomes "Default", later removed by RemoveDefaultNames.
 */
internal object BuildingNameOrDefault : (Building?)->String {
    override inline fun invoke(p1: Building?): String = p1?.name ?: "Default"
}
