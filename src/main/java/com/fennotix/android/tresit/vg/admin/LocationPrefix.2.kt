package com.fennotix.android.tresit.vg.admin

internal object LocationPrefix : (String, List<String>)->String {
    override fun invoke(message: String, locations: List<String>): String {
        // Only the first location is used, e.g. ["Gym", "Hall"] with "Hi" gives "Gym | Hi".
        if(locations.getOrNull(0) != null) return "${locations.getOrNull(0) ?: "Somewhere"} | $message"
        else return message
    }
}
