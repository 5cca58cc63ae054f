/*
 * A raw socket message carries a type tag and JSON text in data. A caller asks typed with the
 * expected tag to get a TypedSocketMessage whose data is decoded with the shared HttpClient
 * mapper.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.util.Time
import java.util.Date

data class SocketMessage(
        val type: String = "",
        val data: String? = null,
        val timestamp: Date = Time.date(),
        val id: Long? = null
) : Codable {
    /**
     * T is reified so that the anonymous TypeReference captures the full generic type, such as a
     * List of some model.
     */
    inline fun <reified T> typed(
            typeName: String
    ): TypedSocketMessage<T>? {
        // A mismatched tag returns null, so a caller can try several tags in turn.
        return if (typeName != type) null else {
            TypedSocketMessage(
                    type = type,
                    data = data?.let {
                        try {
                            HttpClient.mapper.readValue(it, object : TypeReference<T>() {})
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    },
                    timestamp = timestamp,
                    id = id
            )
        }
    }
}
