/*
 * Returns a list's first string, or the fixed location prompt when the list is empty.
 */
package com.fennotix.android.tresit.vg.settings

internal object FirstLineOrPlaceholder2 : (List<String>) -> String {
    override fun invoke(lines: List<String>) =
        lines.getOrNull(0) ?: "Tap to add default location"
}
