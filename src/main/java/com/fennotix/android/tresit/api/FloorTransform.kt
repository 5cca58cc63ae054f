/*
 * Maps a Single of a raw HTTP response to a Single of one parsed Floor, failing on an error
 * status.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.Floor
import io.reactivex.Single
import okhttp3.Response

private object FloorTransform : (Single<Response>)->Single<Floor> {
    override fun invoke(it: Single<Response>): Single<Floor> = it.flatMap {
        // A non-2xx response becomes an HttpResponseException error and is never parsed as JSON.
        if(it.isSuccessful) it.readJsonDebug(jacksonTypeRef<Floor>())
        else Single.error(HttpResponseException(it))
    }
}
