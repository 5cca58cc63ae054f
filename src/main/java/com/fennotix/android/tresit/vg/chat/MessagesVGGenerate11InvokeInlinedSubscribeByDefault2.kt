/*
 * Completion callback with an empty body, so invoking it does nothing.
 */
package com.fennotix.android.tresit.vg.chat

object MessagesVGGenerate11InvokeInlinedSubscribeByDefault2 : (() -> Unit) {
    override fun invoke() {
    }
}
