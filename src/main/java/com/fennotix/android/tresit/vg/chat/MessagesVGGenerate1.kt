/*
 * Error handler that ignores every throwable it receives.
 */
package com.fennotix.android.tresit.vg.chat

internal object MessagesVGGenerate1 : ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
    }
}
