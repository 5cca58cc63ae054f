/*
 * Maps a pending HTTP response to one Building, parsing the body on success and failing with
 * HttpResponseException otherwise.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Building
import io.reactivex.Single
import okhttp3.Response

internal object LiveApiBuildings1 : (Single<Response>) -> Single<Building> {
    override fun invoke(it: Single<Response>): Single<Building> = it.flatMap(
            LiveApiBuildings1ReadJson(LiveApiBuildings1Type())
    )
}
