/*
 * Maps a pending HTTP response to a Page of Alert.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object LiveApiAlerts2 : (Single<Response>) -> Single<Page<Alert>> {
    /**
     * A non-success status becomes an HttpResponseException error instead of a parsed page.
     */
    override fun invoke(it: Single<Response>): Single<Page<Alert>> = it.flatMap(
            LiveApiAlerts2ReadJson(LiveApiAlerts2Type())
    )
}
