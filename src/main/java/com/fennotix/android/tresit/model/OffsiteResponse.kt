/*
 * Decodes a response that carries only a room_id integer.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

data class OffsiteResponse(
        val room_id: Int
): Codable
