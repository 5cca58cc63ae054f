/*
 * Error callback that only prints the throwable's stack trace; nothing is rethrown.
 */
package com.fennotix.android.tresit.vg.chat

internal object LocalChatAttachmentErrorHandler : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
                        it.printStackTrace()
                    }
}
