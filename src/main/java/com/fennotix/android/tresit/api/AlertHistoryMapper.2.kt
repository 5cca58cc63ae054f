package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

/**
 * Non-null only when type equals "AlertHistory", so callers can chain mappers by type.
 */
internal object AlertHistoryMapper: (SocketMessage)->TypedSocketMessage<AlertHistory>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<AlertHistory>? {
        // When parsing fails, the stack trace is printed and the result keeps type, timestamp and
        // id with null data.
        if("AlertHistory" == it.type) { return TypedSocketMessage<AlertHistory>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, AlertHistoryTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
