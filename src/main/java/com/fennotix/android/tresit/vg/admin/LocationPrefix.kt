/*
 * Prefixes the message with the first location name, so ["A", "B"] and "hi" give "A | hi"; an
 * empty list returns the message unchanged.
 */
package com.fennotix.android.tresit.vg.admin

object LocationPrefix : (String, List<String>)->String{
    override fun invoke(message: String, locations: List<String>): String {
        if(locations.getOrNull(0) != null)
            return "${locations.getOrNull(0) ?: "Somewhere"} | $message"
        else
            return message
    }
}
