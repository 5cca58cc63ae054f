/*
 * Maps a pending HTTP response to a single Alert by flat-mapping it through AlertReadJsonFunction
 * built with AlertReference.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Alert
import io.reactivex.Single
import okhttp3.Response

internal object LiveApiAlerts1 : (Single<Response>) -> Single<Alert> {
    override fun invoke(it: Single<Response>): Single<Alert> = it.flatMap(
            AlertReadJsonFunction<Alert, Alert>(AlertReference())
    )
}
