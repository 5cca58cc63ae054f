/*
 * Colours a conversation alert row's root view from the thread's current alerts: the alert colour
 * if any alert is real, the drill colour if all are drills, and otherwise the primary colour.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.setBackgroundColorResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ComponentRowConversationAlertXml
import com.fennotix.android.tresit.model.Alert

class MessagesVGGenerate11InvokeInlinedSubscribeByDefault3(private val cellXml: ComponentRowConversationAlertXml) : ((Box<List<Alert>?>) -> Unit) {

    override fun invoke(p1: Box<List<Alert>?>) {
        // The order of branches matters: a null list fails both safe-call checks and falls to
        // else, and an empty list makes all() true, so it skips the first branch.
        when {

            // At least one alert that is not a drill
            p1.value?.all { it.drill } == false -> cellXml.xmlRoot.setBackgroundColorResource(R.color.alertLight)

            // Only a non-empty list in which every alert is a drill reaches here; for example, two
            // drills give the drill colour, while [drill, real] already matched above.
            p1.value?.isNotEmpty() == true -> cellXml.xmlRoot.setBackgroundColorResource(R.color.drill)

            else -> cellXml.xmlRoot.setBackgroundColorResource(R.color.colorPrimary)
        }
    }
}
