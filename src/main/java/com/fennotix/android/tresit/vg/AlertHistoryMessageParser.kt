/*
 * Turns a raw socket message into a typed AlertHistory message only when its type is exactly
 * "AlertHistory", and returns null for any other type.
 */
package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

private object AlertHistoryMessageParser : (SocketMessage) -> TypedSocketMessage<AlertHistory>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<AlertHistory>? {
        return if(it.type == "AlertHistory") return TypedSocketMessage(
                type = it.type,
                data = try {
                    // Missing data stays null, and unreadable JSON is caught below and logged, so
                    // the message is still returned but with null data.
                    it.data?.let { HttpClient.mapper.readValue(it, AlertHistoryTypeRef()) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                },
                timestamp = it.timestamp,
                id = it.id
        ) else null
    }
}
