package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.AlertType
import java.util.Date

/**
 * Returns a copy marked deleted at the time of this call. Other fields are carried over unchanged.
 */
internal object AlertTypeNowTimestamp: (AlertType)->AlertType {
    override fun invoke(it: AlertType): AlertType { return it.copy(
        deleted = Date()
    ) }
}
