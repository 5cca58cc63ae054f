package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.CombinedStatus
import com.fennotix.android.tresit.model.StatusEnum

/**
 * True unless the status is Safe, so a null combined status also yields true; the exact opposite
 * of IsSafe.
 */
internal object IsNotSafe : (CombinedStatus?) -> Boolean {
    override fun invoke(p1: CombinedStatus?): Boolean {
        return p1?.status != StatusEnum.Safe
    }
}
