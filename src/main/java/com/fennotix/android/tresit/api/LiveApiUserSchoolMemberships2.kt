/*
 * Maps a pending HTTP response to a Page of UserSchoolMembership values. The JSON is parsed after
 * the source Single emits and only for a 2xx status. Any other status surfaces as an
 * HttpResponseException error.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.UserSchoolMembership
import io.reactivex.Single

internal object LiveApiUserSchoolMemberships2 : (Single<okhttp3.Response>) -> Single<Page<UserSchoolMembership>> {
    override fun invoke(response: Single<okhttp3.Response>): Single<Page<UserSchoolMembership>> =
        response.flatMap {
            if (it.isSuccessful) it.readJsonDebug<Page<UserSchoolMembership>>()
            else Single.error(HttpResponseException(it))
        }
}
