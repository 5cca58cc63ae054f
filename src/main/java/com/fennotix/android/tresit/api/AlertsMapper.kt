/*
 * Turns a generic socket message into one typed as Alert when its type is exactly "Alert"; any
 * other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object AlertsMapper: (SocketMessage)->TypedSocketMessage<Alert>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<Alert>? {
        // The match is exact and case-sensitive, so a message of type "AlertType" or "AlertEnded"
        // returns null here. A parse failure leaves data null.
        if("Alert" == it.type) { return TypedSocketMessage<Alert>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, AlertTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
