/*
 * Error handler that discards every throwable without doing anything.
 */
package com.fennotix.android.tresit.vg.map

private val IgnoreError: (Throwable) -> Unit = {}
