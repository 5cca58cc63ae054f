/*
 * Callback that does nothing, for places that require a no-argument handler.
 */
package com.fennotix.android.tresit.vg.chat

internal object LocalChatAttachmentNoOp : () -> Unit {
    override operator fun invoke() {}
}
