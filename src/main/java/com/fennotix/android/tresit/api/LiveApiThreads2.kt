/*
 * Maps a pending HTTP response to a Page of ChatThread values. The JSON body is parsed only for a
 * 2xx status; any other status ends in HttpResponseException. Nothing is read until the returned
 * Single is subscribed.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single

internal object LiveApiThreads2 : (Single<okhttp3.Response>) -> Single<Page<ChatThread>> {
    override fun invoke(response: Single<okhttp3.Response>): Single<Page<ChatThread>> = response
        .flatMap {
            if (it.isSuccessful) it.readJsonDebug<Page<ChatThread>>()
            else Single.error(HttpResponseException(it))
        }
}
