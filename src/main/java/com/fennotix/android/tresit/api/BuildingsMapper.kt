/*
 * Turns a generic socket message into one typed as Building, but only when its type is exactly
 * "Building"; any other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object BuildingsMapper: (SocketMessage)->TypedSocketMessage<Building>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<Building>? {
        // Null data, or data that fails to parse, still gives a message with null data. The stack
        // trace of the failure is printed.
        if("Building" == it.type) { return TypedSocketMessage<Building>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, BuildingTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
