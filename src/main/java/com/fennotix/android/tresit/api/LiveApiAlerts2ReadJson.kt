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
internal class LiveApiAlerts2ReadJson<T>(val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    override fun apply(it: Response): SingleSource<out T> {
        // isSuccessful accepts only status 200 to 299, so a redirect and a 404 both end as
        // HttpResponseException. The error is returned, not thrown, and reaches onError.
        return if (it.isSuccessful) it.readJsonDebug(type) else Single.error(HttpResponseException(it))
    }
}
