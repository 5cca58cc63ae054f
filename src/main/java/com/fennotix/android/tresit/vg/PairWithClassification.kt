/*
 * Bundles a selection flag with an alert classification into one Pair, with the flag first and the
 * classification second.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.AlertClassificationEnum

private object PairWithClassification : (Boolean, AlertClassificationEnum) -> Pair<Boolean, AlertClassificationEnum> {
    override fun invoke(sel: Boolean, classification: AlertClassificationEnum): Pair<Boolean, AlertClassificationEnum> = sel to classification
}
