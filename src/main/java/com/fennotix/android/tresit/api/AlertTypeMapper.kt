/*
 * Decodes an HTTP response into one AlertType once the upstream Single emits. A 2xx status is
 * parsed as JSON, and any other status raises HttpResponseException through Single.error.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.AlertType
import io.reactivex.Single
import okhttp3.Response

internal object AlertTypeMapper : (Single<Response>) -> Single<AlertType> {
    override fun invoke(it: Single<Response>): Single<AlertType> = it.flatMap { response ->
        if (response.isSuccessful)
            // An anonymous TypeReference keeps the target type available to Jackson at runtime.
            response.readJsonDebug(object: TypeReference<AlertType>() {})
        else
            Single.error(HttpResponseException(response))
    }
}
