/*
 * Wraps a Single of an HTTP response so that it yields one District parsed from the body, using a
 * reified Jackson type reference.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.District
import io.reactivex.Single
import okhttp3.Response

private object DistrictsTransform : (Single<Response>)->Single<District> {
    override fun invoke(it: Single<Response>): Single<District> = it.flatMap {
        // Failed statuses become an HttpResponseException error instead of a parse attempt.
        if(it.isSuccessful) it.readJsonDebug(jacksonTypeRef<District>())
        else Single.error(HttpResponseException(it))
    }
}
