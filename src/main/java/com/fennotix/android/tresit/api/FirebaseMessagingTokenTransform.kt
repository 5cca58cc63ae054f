/*
 * Turns a pending HTTP call into a Single of one FirebaseMessagingToken by flatMapping the
 * response through a JSON read.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.FirebaseMessagingToken
import io.reactivex.Single
import okhttp3.Response

private object FirebaseMessagingTokenTransform : (Single<Response>)->Single<FirebaseMessagingToken> {
    override fun invoke(it: Single<Response>): Single<FirebaseMessagingToken> = it.flatMap {
        // Only a 2xx response is parsed; any other status ends the Single with
        // HttpResponseException wrapping that response.
        if(it.isSuccessful) it.readJsonDebug(jacksonTypeRef<FirebaseMessagingToken>())
        else Single.error(HttpResponseException(it))
    }
}
