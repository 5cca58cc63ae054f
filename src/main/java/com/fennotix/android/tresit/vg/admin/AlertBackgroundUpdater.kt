/*
 * Sets a system-message row's background from the thread alert each time a boxed alert arrives: a
 * non-drill alert gets the alert card, a drill gets the blue card.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ComponentRowMessageSystemXml
import com.fennotix.android.tresit.model.Alert

class AlertBackgroundUpdater(val xml: ComponentRowMessageSystemXml) : (com.lightningkite.butterfly.Box<out Alert>)->Unit {
    override inline fun invoke(boxed: com.lightningkite.butterfly.Box<out Alert>) {
        val it = boxed.value
        // A null alert matches neither comparison, so the background stays as it was.
        if (it?.drill == false)
            xml.backgroundView.setBackgroundResource(R.drawable.card_alert)
        if (it?.drill == true)
            xml.backgroundView.setBackgroundResource(R.drawable.card_blue)
    }
}
