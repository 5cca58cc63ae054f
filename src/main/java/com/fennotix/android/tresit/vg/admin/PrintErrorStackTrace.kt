/*
 * Error handler that prints the throwable's stack trace to standard error.
 */
package com.fennotix.android.tresit.vg.admin

object PrintErrorStackTrace : (Throwable) -> Unit {
    override fun invoke(item: Throwable) = item.printStackTrace()
}
