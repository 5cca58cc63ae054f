/*
 * Turns a generic socket message into one typed as District, but only when its type is exactly
 * "District"; any other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object DistrictsMapper: (SocketMessage)->TypedSocketMessage<District>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<District>? {
        // Null data, or data that fails to parse, gives a message with null data. Parse exceptions
        // are printed and not rethrown.
        if("District" == it.type) { return TypedSocketMessage<District>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, DistrictTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
