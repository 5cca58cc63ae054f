package com.fennotix.android.tresit.vg

/**
 * Error callback that prints the throwable's stack trace and otherwise lets the failure pass.
 */
object SubscribeErrorPrinter : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }
}
