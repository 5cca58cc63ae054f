/*
 * Turns a pending HTTP response into one UnreadThread. A 2xx response is parsed from JSON, while
 * any other status fails the Single with HttpResponseException, giving callers one error path.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.UnreadThread
import io.reactivex.Single

internal object LiveApiUnreadThreads1 : (Single<okhttp3.Response>) -> Single<UnreadThread> {
    override fun invoke(response: Single<okhttp3.Response>): Single<UnreadThread> =
        response.flatMap {
            if (it.isSuccessful) it.readJsonDebug<UnreadThread>()
            else Single.error(HttpResponseException(it))
        }
}
