/*
 * Error callback that prints the throwable's stack trace and otherwise swallows it.
 */
package com.fennotix.android.tresit.vg.chat

internal object SubscribeErrorHandler : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
                    it.printStackTrace()
                }
}
