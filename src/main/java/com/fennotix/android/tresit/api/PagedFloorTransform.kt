/*
 * Chains onto a Single of an HTTP response and produces the body parsed as a Page of Floor
 * objects.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

private object PagedFloorTransform : (Single<Response>)->Single<Page<Floor>> {
    override fun invoke(it: Single<Response>): Single<Page<Floor>> = it.flatMap {
        // The full Page<Floor> type is passed to the reader, so elements arrive as Floor; failed
        // statuses error with HttpResponseException.
        if(it.isSuccessful) it.readJsonDebug(jacksonTypeRef<Page<Floor>>())
        else Single.error(HttpResponseException(it))
    }
}
