/*
 * Completion callback with an empty body, so invoking it has no effect.
 */
package com.fennotix.android.tresit.vg.chat

object MessagesVG2 : (() -> Unit) {
    override fun invoke() {
    }
}
