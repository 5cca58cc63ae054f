/*
 * Reads a floor's building id, giving null when the floor is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Floor

internal object FloorBuildingId : (Floor?)->Long? {
    override inline fun invoke(p1: Floor?): Long? = p1?.building
}
