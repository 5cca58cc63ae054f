package com.fennotix.android.tresit.vg.admin

private object PrintErrorStackTrace : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Prints the stack trace only; the error is not rethrown.
        it.printStackTrace()
    }
}
