/*
 * Turns a Single of an HTTP response into a Single of a Page of District objects parsed from the
 * body.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

private object PagedDistrictsTransform : (Single<Response>)->Single<Page<District>> {
    override fun invoke(it: Single<Response>): Single<Page<District>> = it.flatMap {
        // The nested generic type is kept by jacksonTypeRef, so the Page elements are typed as
        // District; error statuses fail with HttpResponseException.
        if(it.isSuccessful) it.readJsonDebug(jacksonTypeRef<Page<District>>())
        else Single.error(HttpResponseException(it))
    }
}
