/*
 * Turns a generic socket message into one typed as AlertGuidance, but only when its type is
 * exactly "AlertGuidance"; any other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object AlertGuidancesMapper: (SocketMessage)->TypedSocketMessage<AlertGuidance>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<AlertGuidance>? {
        // A data parse failure prints its stack trace and leaves data null. The wrapper itself is
        // still produced, keeping the type, timestamp and id.
        if("AlertGuidance" == it.type) { return TypedSocketMessage<AlertGuidance>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, AlertGuidanceTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
