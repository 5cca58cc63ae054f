/*
 * Waits for an HTTP response and then decodes its body as one AlertGuidance. A 2xx response is
 * read as JSON, and any other status fails the Single with HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.AlertGuidance
import io.reactivex.Single
import okhttp3.Response

internal object AlertGuidanceMapper : (Single<Response>) -> Single<AlertGuidance> {
    override fun invoke(it: Single<Response>): Single<AlertGuidance> = it.flatMap { response ->
        if (response.isSuccessful)
            // The anonymous TypeReference subclass keeps the target type from being erased before
            // Jackson sees it.
            response.readJsonDebug(object: TypeReference<AlertGuidance>() {})
        else
            Single.error(HttpResponseException(response))
    }
}
