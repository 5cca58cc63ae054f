/*
 * Turns one OkHttp response into a decoded JSON value for an RxJava flatMap: a successful response
 * is parsed with the supplied type reference, and any other response becomes an
 * HttpResponseException error.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

class AdminApprovalReadJsonFunction<T, R>(private val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    override fun apply(it: Response): SingleSource<out T> {
        // OkHttp counts only status codes 200 through 299 as successful, so a 304 or 404 both end
        // the stream with an error.
        return if (it.isSuccessful) it.readJsonDebug(type) else Single.error(HttpResponseException(it))
    }
}
