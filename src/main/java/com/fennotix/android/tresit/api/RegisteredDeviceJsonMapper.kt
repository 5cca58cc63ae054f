/*
 * Acts as an RxJava flatMap step that reads a successful response as JSON of the type in the
 * supplied TypeReference, or errors otherwise.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

private class RegisteredDeviceJsonMapper<T, R : Any>(val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    /**
     * When isSuccessful is false, the body is not parsed and the Single fails with
     * HttpResponseException carrying the response.
     */
    override fun apply(it: Response): SingleSource<out T> = if(it.isSuccessful) it.readJsonDebug(type)
    else Single.error(HttpResponseException(it))
}
