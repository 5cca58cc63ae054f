/*
 * Turns a generic socket message into one typed as Floor, but only when its type is exactly
 * "Floor"; any other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.Floor
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object FloorsMapper: (SocketMessage)->TypedSocketMessage<Floor>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<Floor>? {
        // A data parse failure prints its stack trace and leaves data null, while the type,
        // timestamp and id are still copied over.
        if("Floor" == it.type) { return TypedSocketMessage<Floor>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, FloorTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
