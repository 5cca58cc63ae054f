/*
 * Gets the building id a floor belongs to, or null without a floor.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Floor

object BuildingIdOfFloor : (Floor?) -> Long? {
    override fun invoke(item: Floor?) = item?.building
}
