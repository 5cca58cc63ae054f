/*
 * Acts as a flatMap Function that parses a successful response body into the TypeReference's type
 * and otherwise fails.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

private class ThreadIdJsonMapper<T, R : Any>(val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    /**
     * Error statuses are turned into an HttpResponseException error rather than being parsed.
     */
    override fun apply(it: Response): SingleSource<out T> = if(it.isSuccessful) it.readJsonDebug(type)
    else Single.error(HttpResponseException(it))
}
