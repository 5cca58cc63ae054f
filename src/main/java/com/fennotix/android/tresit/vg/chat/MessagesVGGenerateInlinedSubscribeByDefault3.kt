/*
 * Tints the messages screen's loader background by alert state: faded alert colour if any alert is
 * real, faded drill colour if all are drills, and otherwise the plain faded bar colour.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.setBackgroundColorResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.MessagesXml
import com.fennotix.android.tresit.model.Alert

class MessagesVGGenerateInlinedSubscribeByDefault3(private val xml: MessagesXml) : ((Box<List<Alert>?>) -> Unit) {

    override fun invoke(p1: Box<List<Alert>?>) {

        // A null list fails both safe-call checks and reaches else, while an empty list makes
        // all() true and so also skips the first branch.
        when {

            // At least one alert that is not a drill
            p1.value?.all { it.drill } == false -> xml.messagesLoader.setBackgroundColorResource(R.color.barBackgroundAlertFade2)

            // Reached only by a non-empty, all-drill list; for example, a single drill alert gives
            // the drill fade.
            p1.value?.isNotEmpty() == true -> xml.messagesLoader.setBackgroundColorResource(R.color.barBackgroundDrillFade2)

            else -> xml.messagesLoader.setBackgroundColorResource(R.color.barBackgroundFade2)
        }
    }
}
