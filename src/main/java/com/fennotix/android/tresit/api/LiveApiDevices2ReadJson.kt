package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

/**
 * Checks if the [Response] is successful.  If it is, it will read the body as with readJsonDebug.  If it is not, it returns a failed Single with an [HttpResponseException].
 */
internal class LiveApiDevices2ReadJson<T>(val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    override fun apply(it: Response): SingleSource<out T> {
        // A non-2xx status never reaches readJsonDebug. It comes back as Single.error with
        // HttpResponseException, so flatMap subscribers see onError rather than a thrown
        // exception.
        return if (it.isSuccessful) it.readJsonDebug(type) else Single.error(HttpResponseException(it))
    }
}
