/*
 * Error callback that prints each given throwable's stack trace to standard error.
 */
package com.fennotix.android.tresit.vg.settings

object ErrorPrinter1 : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
