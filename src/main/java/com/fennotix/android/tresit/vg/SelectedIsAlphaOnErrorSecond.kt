/*
 * Error callback that prints the throwable's stack trace and does nothing else.
 */
package com.fennotix.android.tresit.vg

private object SelectedIsAlphaOnErrorSecond : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }

}
