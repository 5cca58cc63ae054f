/*
 * Reads the current time through a replaceable provider that defaults to the system clock.
 */
package com.fennotix.android.tresit.util

import java.util.Date

object Time {
    var provider: () -> Long = { System.currentTimeMillis() }

    fun epochMilliseconds(): Long = provider.invoke()
    fun date(): Date = Date(provider.invoke())
}
