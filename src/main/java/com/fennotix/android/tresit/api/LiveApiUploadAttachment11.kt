/*
 * Parses an already received response body as a ChatAttachment. Unlike the other mappers here, it
 * reads the body without first checking the status code.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.ChatAttachment
import io.reactivex.Single

internal object LiveApiUploadAttachment11 : (okhttp3.Response) -> Single<ChatAttachment> {
    override fun invoke(response: okhttp3.Response): Single<ChatAttachment> =
        response.readJsonDebug<ChatAttachment>()
}
