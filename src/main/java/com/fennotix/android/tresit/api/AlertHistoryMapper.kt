package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.AlertHistory
import io.reactivex.Single
import okhttp3.Response

internal object AlertHistoryMapper : (Single<Response>) -> Single<AlertHistory> {
    /**
     * Only 2xx responses are parsed into AlertHistory; other statuses become an
     * HttpResponseException error on the returned Single.
     */
    override fun invoke(it: Single<Response>): Single<AlertHistory> = it.flatMap { response ->
        if (response.isSuccessful)
            response.readJsonDebug(object: TypeReference<AlertHistory>() {})
        else
            Single.error(HttpResponseException(response))
    }
}
