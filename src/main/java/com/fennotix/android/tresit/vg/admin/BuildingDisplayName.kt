/*
 * Returns the building's name, or "Default" when no building is given.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Building

internal object BuildingDisplayName : (Building?)->String {
    override fun invoke(it: Building?): String = it?.name ?: "Default"
}
