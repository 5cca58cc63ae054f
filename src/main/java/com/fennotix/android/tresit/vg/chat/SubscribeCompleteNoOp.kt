/*
 * Callback that does nothing when a subscription completes.
 */
package com.fennotix.android.tresit.vg.chat

internal object SubscribeCompleteNoOp : () -> Unit {
    override operator fun invoke() {}
}
