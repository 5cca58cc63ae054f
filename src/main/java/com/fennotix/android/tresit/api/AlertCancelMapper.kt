/*
 * Turns a generic socket message into one typed as AlertEnded, but only when its type string
 * equals "AlertEnded" exactly; any other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.AlertEnded
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object AlertCancelMapper: (SocketMessage)->TypedSocketMessage<AlertEnded>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<AlertEnded>? {
        // The payload is parsed with the shared HttpClient Jackson mapper. If the data is null or
        // fails to parse, the message is still returned, with null data and the original type,
        // timestamp and id.
        if("AlertEnded" == it.type) { return TypedSocketMessage<AlertEnded>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, AlertEndedTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
