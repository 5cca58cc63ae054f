package com.fennotix.android.tresit.vg

/**
 * Error callback that discards the throwable, so failures passed here go unreported.
 */
internal object IgnoreError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // No-Op
    }
}
