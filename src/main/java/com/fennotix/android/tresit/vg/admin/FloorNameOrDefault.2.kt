package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Floor

/**
 * A null floor becomes "Default", which RemoveDefaultNames later strips out.
 */
internal object FloorNameOrDefault : (Floor?)->String {
    override inline fun invoke(p1: Floor?): String = p1?.name ?: "Default"
}
