/*
 * Simulates a tap on the new-message submit button, which runs whatever click handler that button
 * has.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.layouts.ConversationDetailXml

internal class SubmitClick(private val xml: ConversationDetailXml) : Function0<Unit> {
    override fun invoke() {
        xml.newMessageSubmit.performClick()
    }
}
