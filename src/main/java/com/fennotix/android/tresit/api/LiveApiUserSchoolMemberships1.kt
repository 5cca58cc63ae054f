/*
 * Turns a pending HTTP response into one UserSchoolMembership. The body is parsed as JSON only for
 * a 2xx status, and any other status fails the Single with HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.UserSchoolMembership
import io.reactivex.Single

internal object LiveApiUserSchoolMemberships1 : (Single<okhttp3.Response>) -> Single<UserSchoolMembership> {
    override fun invoke(response: Single<okhttp3.Response>): Single<UserSchoolMembership> =
        response.flatMap {
            if (it.isSuccessful) it.readJsonDebug<UserSchoolMembership>()
            else Single.error(HttpResponseException(it))
        }
}
