/*
 * Gives an alert type's name, or an empty string when none is given.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.AlertType

object AlertTypeName : (AlertType?) -> String {
    override fun invoke(alertType: AlertType?): String {
        return alertType?.name ?: ""
    }
}
