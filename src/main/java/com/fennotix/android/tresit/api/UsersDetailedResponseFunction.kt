/*
 * Adapts an HTTP Response for Rx flatMap: successful responses are parsed as a Page<UserDetailed>
 * using the given type, and any other status becomes an HttpResponseException error.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.UserDetailed

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import okhttp3.Response

class UsersDetailedResponseFunction<T, R>(private val type: TypeReference<Page<UserDetailed>>) : Function<Response, SingleSource<out T>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(it: Response): SingleSource<out T> {
        // The unchecked cast does not change the parsed value, which is always a
        // Page<UserDetailed>, so T must be that type.
        return if(it.isSuccessful) it.readJsonDebug(type) as SingleSource<out T>
        else Single.error(HttpResponseException(it))
    }
}
