/*
 * Turns a generic socket message into one typed as AlertType, but only when its type is exactly
 * "AlertType"; any other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object AlertTypesMapper: (SocketMessage)->TypedSocketMessage<AlertType>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<AlertType>? {
        // Null data, or data that fails to parse, gives a message with null data; parse errors are
        // only printed and not rethrown.
        if("AlertType" == it.type) { return TypedSocketMessage<AlertType>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, AlertTypeTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
