/*
 * Takes a pending HTTP response and yields a Page of AlertType values. A 2xx body is decoded as
 * JSON, and other statuses fail the Single with HttpResponseException wrapping the response.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object AlertTypePageMapper : (Single<Response>) -> Single<Page<AlertType>> {
    override fun invoke(it: Single<Response>): Single<Page<AlertType>> = it.flatMap { response ->
        if (response.isSuccessful)
            // The nested generic keeps each list element typed as AlertType after decoding.
            response.readJsonDebug(object: TypeReference<Page<AlertType>>() {})
        else
            Single.error(HttpResponseException(response))
    }
}
