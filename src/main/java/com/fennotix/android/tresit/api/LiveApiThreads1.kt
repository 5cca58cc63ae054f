/*
 * Turns a pending HTTP response into one ChatThread. A 2xx status has its JSON body parsed, and
 * any other status fails the Single with HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.ChatThread
import io.reactivex.Single

internal object LiveApiThreads1 : (Single<okhttp3.Response>) -> Single<ChatThread> {
    override fun invoke(response: Single<okhttp3.Response>): Single<ChatThread> = response
        .flatMap {
            if (it.isSuccessful) it.readJsonDebug<ChatThread>()
            else Single.error(HttpResponseException(it))
        }


}
