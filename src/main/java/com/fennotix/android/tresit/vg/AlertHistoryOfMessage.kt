/*
 * Unwraps the AlertHistory payload of a typed socket message, which is null whenever that
 * message's data is null.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.TypedSocketMessage

private object AlertHistoryOfMessage : (TypedSocketMessage<AlertHistory>) -> AlertHistory? {
    override fun invoke(it: TypedSocketMessage<AlertHistory>): AlertHistory? = it.data
}
