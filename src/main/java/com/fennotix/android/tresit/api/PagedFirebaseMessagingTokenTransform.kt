/*
 * Applied to a Single of an HTTP response, it yields the body parsed as a Page of
 * FirebaseMessagingToken objects.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.FirebaseMessagingToken
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

private object PagedFirebaseMessagingTokenTransform :
    (Single<Response>) -> Single<Page<FirebaseMessagingToken>> {
    override fun invoke(it: Single<Response>): Single<Page<FirebaseMessagingToken>> = it.flatMap {
        // jacksonTypeRef keeps the nested element type, so the Page holds typed tokens rather than
        // untyped maps; a non-2xx status fails the Single with HttpResponseException instead.
        if (it.isSuccessful) it.readJsonDebug(jacksonTypeRef<Page<FirebaseMessagingToken>>())
        else Single.error(HttpResponseException(it))
    }
}
