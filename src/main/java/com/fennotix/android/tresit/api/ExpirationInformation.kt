/*
 * Decides whether cached data is still fresh, from its last update time and the socket's open and
 * close times.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.util.Time

class ExpirationInformation(val socketInfo: SocketInfo, val expiration: Long = 0L, var lastUpdated: Long = 0L) {
    fun update() {
        lastUpdated = Time.epochMilliseconds()
    }

    fun upToDate(): Boolean {
        // True if the socket opened after the last update and is still open, or if the update or
        // the socket's close is newer than expiration ms.
        return socketInfo.socketOpenAt < lastUpdated && socketInfo.socketOpenAt > socketInfo.socketClosedAt || Time.epochMilliseconds() - lastUpdated < expiration || Time.epochMilliseconds() - socketInfo.socketClosedAt < expiration
    }
}
