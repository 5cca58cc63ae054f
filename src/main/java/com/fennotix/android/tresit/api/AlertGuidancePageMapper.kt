/*
 * Decodes a pending HTTP response into a Page of AlertGuidance entries through flatMap. A 2xx body
 * is parsed as JSON, and any other status becomes an HttpResponseException error on the returned
 * Single.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object AlertGuidancePageMapper : (Single<Response>) -> Single<Page<AlertGuidance>> {
    override fun invoke(it: Single<Response>): Single<Page<AlertGuidance>> = it.flatMap { response ->
        if (response.isSuccessful)
            // The type reference carries the nested generic Page<AlertGuidance>, so each element
            // is built as AlertGuidance rather than a generic map.
            response.readJsonDebug(object: TypeReference<Page<AlertGuidance>>() {})
        else
            Single.error(HttpResponseException(response))
    }
}
