/*
 * Maps a pending HTTP response to a Page of Device.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object LiveApiDevices2 : (Single<Response>) -> Single<Page<Device>> {
    /**
     * Non-success statuses fail with HttpResponseException, and upstream errors pass through
     * without reaching the parser.
     */
    override fun invoke(it: Single<Response>): Single<Page<Device>> = it.flatMap(
            LiveApiDevices2ReadJson(LiveApiDevices2Type())
    )
}
