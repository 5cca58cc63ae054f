/*
 * Colors a system message row's background from a boxed alert: a non-drill alert gets card_alert
 * and a drill alert gets card_blue.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ComponentRowMessageSystemXml
import com.fennotix.android.tresit.model.Alert
import kotlin.jvm.internal.Lambda

/**
 * The row's layout binding; its backgroundView is restyled on each emission.
 */
private class ConversationDetailVG_generate_9_subscribeBy_3(
                              val cellXml: ComponentRowMessageSystemXml) : Lambda<Unit>(1), (Box<out Alert?>)->Unit {
    override fun invoke(it: Box<out Alert?>) {
        // When the box holds null, neither branch matches and the background resource is left as
        // it was.
        when{
            it.value != null && !it.value!!.drill -> cellXml.backgroundView.setBackgroundResource(R.drawable.card_alert)
            it.value != null && it.value!!.drill -> cellXml.backgroundView.setBackgroundResource(R.drawable.card_blue)
        }
        return
    }
}
