/*
 * Error handler that prints the stack trace of any throwable it receives.
 */
package com.fennotix.android.tresit.vg.chat

object MessagesVGGenerate11InvokeInlinedSubscribeByDefault1 : ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }
}
