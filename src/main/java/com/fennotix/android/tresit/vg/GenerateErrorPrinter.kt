/*
 * Error callback that prints any throwable it receives to standard error.
 */
package com.fennotix.android.tresit.vg

object GenerateErrorPrinter : (Throwable) -> Unit {
    override fun invoke(it: Throwable) = it.printStackTrace()
}
