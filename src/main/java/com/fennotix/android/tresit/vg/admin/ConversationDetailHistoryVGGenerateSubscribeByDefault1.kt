/*
 * Error handler that only prints the throwable's stack trace.
 */
package com.fennotix.android.tresit.vg.admin

object ConversationDetailHistoryVGGenerateSubscribeByDefault1 : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
