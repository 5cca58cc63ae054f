package com.fennotix.android.tresit.vg

/**
 * Completion callback that does nothing, for subscriptions whose end needs no handling.
 */
object SubscribeCompleteNoOp : () -> Unit{
    override fun invoke() {
        // No-Op
    }
}
