/*
 * Turns an HTTP response into a Single: a successful response is parsed as JSON into the
 * referenced type.
 */
package com.fennotix.android.tresit.vg.map

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

class ReadJsonDebugResponse<T, out R>(private val type: TypeReference<T>): Function<Response, SingleSource<out T>> {
    override fun apply(it: Response): SingleSource<out T> {
        // Any other status fails with HttpResponseException wrapping the response.
        return if(it.isSuccessful) it.readJsonDebug<T>(type = type)
        else Single.error(HttpResponseException(it))
    }
}
