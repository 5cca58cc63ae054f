package com.fennotix.android.tresit.vg

private object IgnoreThrowable : (Throwable) -> Unit {
    /**
     * Drops the error completely, without printing it like the nearby handlers.
     */
    override fun invoke(it:Throwable) {}
}
