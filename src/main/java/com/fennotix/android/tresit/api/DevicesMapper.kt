/*
 * Turns a generic socket message into one typed as Device, but only when its type is exactly
 * "Device"; any other message gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object DevicesMapper: (SocketMessage)->TypedSocketMessage<Device>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<Device>? {
        // A data parse failure prints its stack trace and leaves data null, while the type,
        // timestamp and id are still copied over.
        if("Device" == it.type) { return TypedSocketMessage<Device>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, DeviceTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
