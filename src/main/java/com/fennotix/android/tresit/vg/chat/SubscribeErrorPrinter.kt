/*
 * Error callback that prints the throwable's stack trace to standard error.
 */
package com.fennotix.android.tresit.vg.chat

object SubscribeErrorPrinter : (Throwable) -> Unit{
    override fun invoke(it: Throwable) { it.printStackTrace() }
}
