package com.fennotix.android.tresit.api

/**
 * Times (epoch ms) the session's socket last opened and closed; cached data counts as fresh while
 * the socket has stayed open since it was loaded (see ExpirationInformation).
 */
interface SocketInfo {
    var socketOpenAt: Long
    var socketClosedAt: Long
}
