/*
 * Maps a pending HTTP response to one Device, parsing on success and failing with
 * HttpResponseException otherwise.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Device
import io.reactivex.Single
import okhttp3.Response

internal object LiveApiDevices1 : (Single<Response>) -> Single<Device> {
    override fun invoke(it: Single<Response>): Single<Device> = it.flatMap(
            LiveApiDevices1ReadJson(LiveApiDevices1Type())
    )
}
