/*
 * Error handler that prints the stack trace of any throwable it receives and does nothing else.
 */
package com.fennotix.android.tresit.vg.chat

object MessagesVG1 : ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }
}
