/*
 * Maps a pending HTTP response to a Page of UnreadThread values. Parsing runs only once the source
 * Single emits and only for a 2xx status. Other statuses become an HttpResponseException error.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.UnreadThread
import io.reactivex.Single

internal object LiveApiUnreadThreads2 : (Single<okhttp3.Response>) -> Single<Page<UnreadThread>> {
    override fun invoke(response: Single<okhttp3.Response>): Single<Page<UnreadThread>> =
        response.flatMap {
            if (it.isSuccessful) it.readJsonDebug<Page<UnreadThread>>()
            else Single.error(HttpResponseException(it))
        }
}
