/*
 * Converts an OkHttp response into a Single of the parsed body for Single.flatMap. Only successful
 * responses are read as JSON with the given type reference, and the rest fail.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

class ChatThreadResponseMapper<T : Any, R>(private val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    override fun apply(result: Response): SingleSource<out T> {
        // A 500 response, for example, is not parsed; it becomes an HttpResponseException error
        // that the downstream subscriber receives.
        return if (result.isSuccessful) result.readJsonDebug(type) else Single.error(HttpResponseException(result))
    }
}
