/*
 * Drops every name exactly equal to "Default" and keeps the order of the rest; the match is
 * case-sensitive.
 */
package com.fennotix.android.tresit.vg.admin

internal object RemoveDefaultNames : (List<String>)->List<String> {
    override inline fun invoke(it: List<String>): List<String> = it.filter { it != "Default" }
}
