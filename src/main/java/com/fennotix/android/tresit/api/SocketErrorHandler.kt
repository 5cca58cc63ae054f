/*
 * Sits between a stream of socket errors and the resubscription it drives; its shape matches
 * RxJava's retryWhen handler, where each item from the returned source triggers a resubscribe.
 * Every error records the close time on the SessionApi, marks the socket disconnected and logs,
 * then is held back by the expiration period.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.util.Time
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

internal class SocketErrorHandler(private val api: SessionApi) : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(e: Observable<Throwable>): ObservableSource<*> {
        val observable = e
            .doOnNext {
                api.socketClosedAt = Time.epochMilliseconds()
                api.socketConnected.value = false
                log.d("SessionApi", "Socket for user ${api.session.userId} had error $it, will reattempt in one expiration period...")
            }
        // With no response scheduler the errors pass straight through undelayed, so a retry would
        // follow at once.
        return HttpClient.responseScheduler?.let { s ->
            observable.delay(api.expiration, TimeUnit.MILLISECONDS, s)
        } ?: observable
    }
}
