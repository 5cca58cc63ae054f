package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

internal val verifyTokenSuccess: (Unit) -> Unit = {
    log.d("SessionApi", "Token verified")
}

internal val logVerifyDetail: (Throwable) -> Unit = {
    log.w("SessionApi", "Could not read why the token check failed: $it")
}

/**
 * Logs why the token check failed and, like SocketErrorHandler, tries again one expiration period
 * later through refresh(), as long as the socket is still connected then.
 */
internal fun verifyTokenRetry(api: SessionApi): (String) -> Unit = { detail ->
    log.w("SessionApi", "For user ${api.session.userId}, token check failed: $detail")
    Single.timer(api.expiration, TimeUnit.MILLISECONDS, HttpClient.responseScheduler)
        .subscribeBy(onSuccess = { if (api.socketConnected.value) api.refresh() })
}
