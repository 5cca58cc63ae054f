/*
 * Reduces a nullable alert list to one classification, checked in priority order so that one real
 * alert outranks any number of drills.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertClassificationEnum

internal object AlertClassificationOf : (List<Alert>?) -> AlertClassificationEnum {
    override fun invoke(alerts: List<Alert>?): AlertClassificationEnum {
        println("alertClassification")
        return when {
            // Example: one drill plus one non-drill gives Alert, and all drills give Drill; a null
            // list makes this false and falls through.
            alerts?.any { alert -> !alert.drill } == true -> AlertClassificationEnum.Alert
            alerts?.isNotEmpty() ?: false -> AlertClassificationEnum.Drill
            else -> AlertClassificationEnum.None
        }
    }
}
