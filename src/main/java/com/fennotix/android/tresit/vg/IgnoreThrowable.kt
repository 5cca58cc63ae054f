/*
 * Error callback that drops each throwable without logging or rethrowing it.
 */
package com.fennotix.android.tresit.vg

internal object IgnoreThrowable : (Throwable) -> Unit {
    override fun invoke(it:Throwable) {}
}
