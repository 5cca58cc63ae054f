/*
 * Maps a pending HTTP response to a Page of Building.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object LiveApiBuildings2 : (Single<Response>) -> Single<Page<Building>> {
    /**
     * Non-success statuses fail with HttpResponseException instead of yielding a page.
     */
    override fun invoke(it: Single<Response>): Single<Page<Building>> = it.flatMap(
            LiveApiBuildings2ReadJson(LiveApiBuildings2Type())
    )
}
