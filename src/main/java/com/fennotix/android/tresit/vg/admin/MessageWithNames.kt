/*
 * Joins message text with the location names, returning the text unchanged.
 */
package com.fennotix.android.tresit.vg.admin

internal object MessageWithNames : (String, List<String>)->String {
    override inline fun invoke(message: String, names: List<String>): String = message
}
