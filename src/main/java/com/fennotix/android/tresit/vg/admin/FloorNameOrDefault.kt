/*
 * Returns the floor name, or the placeholder "Default" when none is available.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Floor

object FloorNameOrDefault : (Floor?) -> String {
    override fun invoke(item: Floor?): String = item?.name ?: "Default"
}
