/*
 * Matches the readPage function shape that LiveApiTable takes: it flatMaps the response, parsing a
 * successful body as Page<User> and turning any other status into an HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.User

import io.reactivex.Single

import okhttp3.Response

object UsersReader: (Single<Response>)->Single<Page<User>> {
    override fun invoke(it: Single<Response>): Single<Page<User>> {
        // An anonymous subclass keeps the generic Page<User> argument for Jackson; a new one is
        // made on each invoke.
        val type = object : TypeReference<Page<User>>() {}
        return it.flatMap { response ->
            if (response.isSuccessful) response.readJsonDebug(type)
            else Single.error(HttpResponseException(response))
        }
    }
}
