package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Floor

internal object BuildingIdOfFloor : (Floor?)->Long? {
    /**
     * A missing floor gives null rather than a building id.
     */
    override fun invoke(it: Floor?): Long? = it?.building
}
