/*
 * Sets the row's background drawable from the boxed alert's drill flag, so drill alerts and other
 * alerts look different.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ComponentRowMessageSystemXml
import com.fennotix.android.tresit.model.Alert

class AlertCardBackground(val cellXml: ComponentRowMessageSystemXml) : (Box<out Alert>) -> Unit {
    override fun invoke(item: Box<out Alert>) {
        // A null value skips both branches, so the row keeps its previous background.
        if (item.value != null) {
            if (!item.value!!.drill) {
                cellXml.backgroundView.setBackgroundResource(R.drawable.card_alert)
            } else if (item.value!!.drill) {
                cellXml.backgroundView.setBackgroundResource(R.drawable.card_blue)
            }
        }
    }
}
