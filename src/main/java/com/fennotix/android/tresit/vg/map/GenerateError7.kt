/*
 * Error callback that prints the throwable's stack trace and nothing else.
 */
package com.fennotix.android.tresit.vg.map

val GenerateError7 = fun(it: Throwable) { it.printStackTrace() }
