/*
 * Prefixes a detail line with the first location name, e.g. ["Lobby", "Hall"] and "x" give "Lobby
 * | x"; an empty list leaves the text unchanged.
 */
package com.fennotix.android.tresit.vg.chat

import kotlin.collections.getOrNull
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_details_3 : Lambda<String>(2), (String, List<String>)->String {
    override fun invoke(message: String, locations: List<String>): String = if(locations.getOrNull(0) == null) message else "${locations.getOrNull(0) ?: "Somewhere"} | ${message}"
}
