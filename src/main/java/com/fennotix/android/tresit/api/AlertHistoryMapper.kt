/*
 * Decodes AlertHistory values from two sources. AlertHistoryMapper chains onto an HTTP Single,
 * parsing a 2xx body as JSON and failing with HttpResponseException on other statuses.
 * AlertHistorySocketParser turns a generic SocketMessage into a typed one, using the shared
 * HttpClient mapper.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage
import io.reactivex.Single
import okhttp3.Response

internal object AlertHistoryMapper : (Single<Response>) -> Single<AlertHistory> {
    override fun invoke(it: Single<Response>): Single<AlertHistory> = it.flatMap { response ->
        if (response.isSuccessful)
            response.readJsonDebug(object: TypeReference<AlertHistory>() {})
        else
            Single.error(HttpResponseException(response))
    }
}

internal object AlertHistorySocketParser: (SocketMessage)->TypedSocketMessage<AlertHistory>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<AlertHistory>? {
        // Only the exact type string "AlertHistory" matches, and every other message returns null.
        // A match keeps the type, timestamp and id. Its data is null when absent, and also when
        // decoding throws, in which case the stack trace is printed and the message is still
        // returned.
        if("AlertHistory" == it.type) { return TypedSocketMessage<AlertHistory>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, AlertHistoryTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
