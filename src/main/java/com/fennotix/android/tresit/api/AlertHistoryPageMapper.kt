/*
 * Chains onto a pending HTTP response and yields a Page of AlertHistory records. A 2xx body is
 * decoded as JSON, and any other status fails the Single with HttpResponseException carrying the
 * response.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object AlertHistoryPageMapper : (Single<Response>) -> Single<Page<AlertHistory>> {
    override fun invoke(it: Single<Response>): Single<Page<AlertHistory>> = it.flatMap { response ->
        if (response.isSuccessful)
            // The anonymous subclass preserves the nested Page<AlertHistory> generic type for
            // Jackson.
            response.readJsonDebug(object: TypeReference<Page<AlertHistory>>() {})
        else
            Single.error(HttpResponseException(response))
    }
}
