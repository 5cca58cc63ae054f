/*
 * Handles an error by printing its stack trace.
 */
package com.fennotix.android.tresit.vg.map

val ThrowableLogger: (Throwable) -> Unit = { it: Throwable -> it.printStackTrace() }
