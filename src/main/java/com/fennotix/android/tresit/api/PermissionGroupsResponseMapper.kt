/*
 * Used by PermissionGroupsLambda: it decodes a successful response body as JSON of the stored
 * type.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

class PermissionGroupsResponseMapper<T : Any, R>(private val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    override fun apply(it: Response): SingleSource<out T> {
        // Codes outside 200–299, for example 409, become an HttpResponseException error, and the
        // body is never read.
        if(!it.isSuccessful) return Single.error(HttpResponseException(it))
        return it.readJsonDebug(type)
    }
}
