/*
 * Second error callback with the same behavior: prints the stack trace.
 */
package com.fennotix.android.tresit.vg.chat

object SubscribeErrorPrinterAlt : (Throwable) -> Unit{
    override fun invoke(it: Throwable) { it.printStackTrace() }
}
