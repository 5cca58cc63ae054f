/*
 * Error callback that prints the throwable's stack trace and does nothing else.
 */
package com.fennotix.android.tresit.vg.admin

object PrintStackTraceOnError : (Throwable)->Unit {
    override inline fun invoke(it: Throwable): Unit {
        it.printStackTrace()
    }
}
