/*
 * Discards every Throwable passed to it, so callers using it as an error callback never see or log
 * the failure.
 */
package com.fennotix.android.tresit.api

internal object AlertCancelErrorHandler: (Throwable)->Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }
}
