/*
 * Works like LoginActivityLambda but yields a Page of LoginActivity items. The page type reference
 * keeps the element type that a plain class token would lose to erasure.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.LoginActivity
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object LoginActivityPageLambda : Function1<Single<Response>, Single<Page<LoginActivity>>> {
    override fun invoke(it: Single<Response>): Single<Page<LoginActivity>> {
        val type = LoginActivityPageTypeRef()
        return it.flatMap(LoginActivityPageResponseMapper<Page<LoginActivity>, Page<LoginActivity>>(type))
    }
}
