/*
 * Acts as an RxJava flatMap step that parses a successful response body into the type described by
 * the given TypeReference.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

private class AlertIdJsonMapper<T, R : Any>(val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    /**
     * The status check comes first, so an error status is never parsed and reaches subscribers as
     * HttpResponseException.
     */
    override fun apply(it: Response): SingleSource<out T> =
        if (it.isSuccessful) it.readJsonDebug(type)
        else Single.error(HttpResponseException(it))
}
