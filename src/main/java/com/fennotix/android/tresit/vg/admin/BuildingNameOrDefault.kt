/*
 * Returns the building name, or the placeholder "Default" when none is available.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Building

object BuildingNameOrDefault : (Building?) -> String {
    override fun invoke(item: Building?): String = item?.name ?: "Default"
}
