/*
 * Completion callback with an empty body, so invoking it does nothing.
 */
package com.fennotix.android.tresit.vg.chat

object MessagesVGGenerateInlinedSubscribeByDefault2 : (() -> Unit) {
    override fun invoke() {
    }
}
