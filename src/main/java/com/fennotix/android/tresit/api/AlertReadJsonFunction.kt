/*
 * Acts as an RxJava flatMap function from a response to a decoded T. The body of a 2xx response is
 * parsed with the given type reference, and any other status yields HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

class AlertReadJsonFunction<T, R>(private val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    override fun apply(it: Response): SingleSource<out T> {
        return if (it.isSuccessful) it.readJsonDebug(type) else Single.error(HttpResponseException(it))
    }
}
