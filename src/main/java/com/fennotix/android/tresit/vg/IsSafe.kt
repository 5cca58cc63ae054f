package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.CombinedStatus
import com.fennotix.android.tresit.model.StatusEnum

/**
 * True only when the combined status is non-null and its status is Safe; the exact opposite of
 * IsNotSafe.
 */
internal object IsSafe : (CombinedStatus?) -> Boolean {
    override fun invoke(p1: CombinedStatus?): Boolean {
        return p1?.status == StatusEnum.Safe
    }
}
