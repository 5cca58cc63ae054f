/*
 * Turns a pending HTTP response into a parsed LoginActivity by sending each emitted response
 * through LoginActivityResponseMapper with flatMap.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.LoginActivity
import io.reactivex.Single
import okhttp3.Response

internal object LoginActivityLambda : Function1<Single<Response>, Single<LoginActivity>> {
    override fun invoke(it: Single<Response>): Single<LoginActivity> {
        val type = LoginActivityTypeRef()
        return it.flatMap(LoginActivityResponseMapper<LoginActivity, LoginActivity>(type))
    }
}
