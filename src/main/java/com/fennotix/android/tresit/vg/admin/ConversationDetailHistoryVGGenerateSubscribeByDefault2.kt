/*
 * Callback that takes no arguments and does nothing when invoked.
 */
package com.fennotix.android.tresit.vg.admin

object ConversationDetailHistoryVGGenerateSubscribeByDefault2 : () -> Unit {
    override fun invoke() = Unit
}
